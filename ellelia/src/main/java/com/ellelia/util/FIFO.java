/*
 * A singly linked queue: push appends after last and pop takes from first.
 */
package com.ellelia.util;

import java.util.NoSuchElementException;

/**
 * The objects are removed first in first out.
 */

public class FIFO {
  FIFOEntry first = null;

  FIFOEntry last = null;

  public void push(Object o) {
    FIFOEntry entry = new FIFOEntry(o);
    if (first == null) {
      first = entry;
    } else {
      last.next = entry;
    }
    last = entry;
  }

  public Object pop() {
    if (first == null) {
      throw new NoSuchElementException();
    }
    Object ret = first.value;
    // Popping the final entry makes first null, so the next push starts a new chain even though
    // last still points at the old entry.
    first = first.next;
    return ret;
  }
}
