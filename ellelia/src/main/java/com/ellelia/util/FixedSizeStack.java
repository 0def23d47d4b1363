package com.ellelia.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stack implementation that support iteration and automatically removes
 * unneeded elements if stack size is fixed. Method push() adds element as the
 * first one and removes last element if stack is full. Method pop() removes
 * the most recently pushed element, as in a regular stack.
 */
public class FixedSizeStack {
  /**
   * Index 0 holds the newest element, the last index the oldest.
   */
  private int maxSize;
  private Vector items;

  public FixedSizeStack(int sz) {
    // A stack must hold at least one element.
    if (sz < 1) {
      throw new IllegalArgumentException(String.valueOf(sz));
    }
    this.maxSize = sz;
    this.items = new Vector(maxSize);
  }

  /**
   * Pushes element as the first one and remove oldest one if stack is full.
   * 
   * @param obj element to push
   */
  public void push(Object obj) {
    items.insertElementAt(obj, 0);
    if (items.size() > maxSize) {
      // Trims from the oldest end until the size is back to maxSize.
      for (int i = items.size() - 1; i >= maxSize; i--) {
        items.remove(i);
      }
    }
  }

  /**
   * Replaces the contents with all elements from a vector. Order of elements is
   * reversed. Max size is set to the vector size.
   * 
   * @param v vector to copy
   */
  public void pushAll(Vector v) {
    // Example: [a, b, c] becomes items [c, b, a], so pop returns c first, and maxSize becomes 3.
    // An empty vector sets maxSize to 0, after which every push drops its element at once.
    maxSize = v.size();
    items = new Vector(maxSize);
    for (int i = v.size() - 1; i >= 0; i--) {
      items.add(v.elementAt(i));
    }
  }

  /**
   * Pops the most recently pushed element and returns it.
   * 
   * @return the most recently pushed element, or null if the stack is empty
   */
  public Object pop() {
    if (items.size() == 0) {
      return null;
    }
    // Removing from the front shifts the remaining elements down.
    return items.remove(0);
  }

  /**
   * Returns size of the stack.
   * 
   * @return the size of the stack.
   */
  public int size() {
    return items.size();
  }

  /**
   * Returns max size of the stack.
   * 
   * @return the max size of the stack.
   */
  public int getMaxSize() {
    return maxSize;
  }

  /**
   * Returns enumeration of elements.
   * 
   * @return the enumeration.
   */
  public Enumeration elements() {
    return items.elements();
  }

  /**
   * Returns iterator of elements.
   * 
   * @return the iterator.
   */
  public Iterator iterator() {
    return items.iterator();
  }

  /**
   * Removes all elements from the stack.
   */
  public void removeAllElements() {
    items.removeAllElements();
  }

  /**
   * Returns element from given index not removing it.
   * 
   * @return the needed element.
   */
  public Object elementAt(int i) {
    return items.elementAt(i);
  }

  /**
   * Returns last added element not removing it.
   * 
   * @return the last added element.
   */
  public Object lastElement() {
    // Throws ArrayIndexOutOfBoundsException when the stack is empty.
    return items.elementAt(0);
  }

  /**
   * Returns the oldest element not removing it.
   * 
   * @return the oldest element.
   */
  public Object oldestElement() {
    // Throws ArrayIndexOutOfBoundsException when the stack is empty.
    return items.elementAt(items.size() - 1);
  }

  /**
   * Return clone of internally used Vector.
   * 
   * @return clone of internally used Vector.
   */
  public Vector getVectorClone() {
    // Shallow copy; the elements themselves are shared.
    return (Vector) items.clone();
  }
}
