/*
 * Orders two values: negative when first sorts before second, positive when after, zero when
 * equal.
 */
package com.ellelia.util;

public interface Sorter<T>
{
  public abstract int compare(T first, T second);
}
