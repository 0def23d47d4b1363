package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * An enumeration of nothing.
 */
public class EmptyEnumeration<E> implements Enumeration<E> {
  public boolean hasMoreElements() {
    return false;
  }

  public E nextElement() {
    throw new NoSuchElementException();
  }
}
