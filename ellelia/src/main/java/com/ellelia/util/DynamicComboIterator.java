/*
 * Chains iterators and yields every element of each one in the order they were added. hasNext
 * moves index forward past exhausted iterators and never moves it back, so iterators added later
 * are still reached.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class iterates through iterators from leftmost to rightmost.
 */

public class DynamicComboIterator<E> implements Iterator<E> {
  private int index = 0;
  private final Vector<Iterator<E>> its = new Vector<Iterator<E>>();

  public DynamicComboIterator() {
  }

  public DynamicComboIterator(Iterator<E> it) {
    add(it);
  }

  public void add(Iterator<E> it) {
    its.add(it);
  }

  public boolean hasNext() {
    // Skipping happens here, so next relies on hasNext to place index on an iterator that has
    // elements.
    while (index < its.size()) {
      if (its.elementAt(index).hasNext()) {
        return true;
      }
      index++;
    }
    return false;
  }

  public E next() {
    if (hasNext()) {
      return its.elementAt(index).next();
    } else {
      throw new NoSuchElementException();
    }
  }

  public void remove() {
    its.elementAt(index).remove();
  }
}
