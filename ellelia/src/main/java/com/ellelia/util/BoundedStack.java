package com.ellelia.util;

import java.util.Stack;

/**
 * The BoundedStack is contains a maximum number of items.  It is identical
 * to a normal Stack (java.util.Stack), except when an item is added, if the
 * stack already contains the maximum number of elements, the bottom one is
 * removed prior to placing the new one onto the stack.
 * 
 */
public class BoundedStack extends Stack {
  protected int maxElements;
 
  /**
   * Constructs a new BoundedStack with a fixed maximum number of elements.
   *
   * @param max The maximum number that this BoundedStack can contain.
   * @throws IllegalArgumentException Thrown if the number of elements is less than one.
   */
  public BoundedStack(int max) {
    super();
    // A max below 1 is rejected, because then push could never hold even the item it adds.
    if (max < 1) throw(new IllegalArgumentException());
    this.maxElements = max;
  }

  /**
   * Pushed the given item onto the stack.  If the stack is full, the bottom
   * element (the oldest) is removed prior to the addition.
   */
  public Object push(Object item) {
    while (this.size() >= this.maxElements) this.removeElementAt(0);
    // The loop leaves fewer than maxElements items, so the size never exceeds the bound. Example:
    // max 3 holding a,b,c; pushing d drops a, leaving b,c,d.
    return super.push(item);
  }
  
  /**
   * Resets the number of items that this BoundedStack can contain.  If
   * the newMax is smaller than the current number of elements, the bottom
   * elements from the stack are removed.
   *
   * @param newMax The new maximum number of elements that this stack can contain.
   * @throws IllegalArgumentException If the newMax is not larger than zero.
   */
   public void resetMaxElements(int newMax)  {
     // Same lower bound as the constructor. Shrinking drops the oldest items first.
     if (newMax < 1) throw(new IllegalArgumentException());
     this.maxElements = newMax;
     while(this.size() > this.maxElements) this.removeElementAt(0);
   }
}
