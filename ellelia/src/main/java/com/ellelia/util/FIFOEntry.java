package com.ellelia.util;

/**
 * FIFOEntry is an internal class used by FIFO.
 */

class FIFOEntry {
  Object value;

  /**
   * null marks the tail of the queue.
   */
  FIFOEntry next;

  FIFOEntry(Object value) {
    this.value = value;
    this.next = null;
  }
}
