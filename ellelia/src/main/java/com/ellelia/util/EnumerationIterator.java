/*
 * Wraps an Enumeration as an Iterator, passing hasNext and next straight through.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An adapter for java.util.Enumeration that implements
 * java.util.Iterator.
 */

public class EnumerationIterator<E> implements Iterator<E> {
  private Enumeration<E> enumr;
  
  public EnumerationIterator(Enumeration<E> enumr) {
    this.enumr = enumr;
  }
  
  public boolean hasNext() {
    return enumr.hasMoreElements();
  }
  
  public E next() {
    return enumr.nextElement();
  }
  
  public void remove() {
    // Enumeration offers no removal, so remove is never supported.
    throw new UnsupportedOperationException();
  }
  
}
