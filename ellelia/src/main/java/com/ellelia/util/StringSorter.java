/*
 * Orders any objects by their toString text through StringUtil.compareTo, ignoring case unless
 * constructed with false.
 */
package com.ellelia.util;

public class StringSorter<T> implements Sorter<T>
{
  private boolean ignoreCase;

  public StringSorter()
  {
    this(true);
  }

  public StringSorter(boolean ignoreCase)
  {
    this.ignoreCase = ignoreCase;
  }

  public int compare(T first, T second)
  {
    return StringUtil.compareTo(first.toString(), second.toString(), ignoreCase);
  }
}
