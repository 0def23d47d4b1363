/*
 * Tests whether a number falls in integer ranges written as text. parseRange splits the text into
 * items, then each item into one or two numbers, collecting Range objects in a TreeSet; isInRange
 * scans that set for any range containing the number.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * Checks whether a number lies in ranges given as text, e.g. "1-3, 5; 7".
 */
public class RangeUtil
{
  /**
   * Items are separated by space, comma or semicolon, then each item is split on space or hyphen;
   * a lone number becomes a range of one value, and numbers after the second in an item are
   * ignored.
   */
  private static TreeSet parseRange(String rangeString) throws NumberFormatException, BadDelimitersException, QuoteMismatchException
  {
    TreeSet set = new TreeSet();
    final String DELIMITERS = " ,;";
    final String RANGES = " -";
    String [] ranges = StringUtil.qstrtok(rangeString, DELIMITERS);
    for(int i=0; i<ranges.length; ++i)
    {
      String [] numbers = StringUtil.qstrtok(ranges[i], RANGES);
      if (numbers.length > 0)
      {
        int x = Integer.parseInt(numbers[0]);
        if (numbers.length > 1)
        {
          int y = Integer.parseInt(numbers[1]);
          set.add(new Range(x, y));
        }
        else
        {
          set.add(new Range(x, x));
        }
      }
    }
    return set;
  }

  /**
   * Returns false for null text and for any parse failure, since every exception is caught;
   * otherwise true if some range contains the number. Example: with 1-3, 5 the number 4 gives
   * false and 5 gives true.
   */
  public static boolean isInRange(String rangeString, int number)
  {
    if (rangeString != null) {
      try {
        TreeSet set = parseRange(rangeString);
        Iterator it = set.iterator();
        while (it.hasNext()) {
          Range range = (Range) it.next();
          if (range.isInRange(number)) {
            return true;
          }
        }
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  /**
   * The constructor orders its ends, so Range(5, 2) covers 2 through 5 inclusive.
   */
  private static class Range implements Comparable
  {
    int min;
    int max;

    public Range(int x, int y)
    {
      min = Math.min(x, y);
      max = Math.max(x, y);
    }

    public int min() { return min; }
    public int max() { return max; }

    public boolean isInRange(int number)
    {
      if (number >= min && number <= max) {
        return true;
      } else {
        return false;
      }
    }
    /**
     * Identical bounds compare as 0, so the TreeSet stores a repeated range once; otherwise ranges
     * are ordered by min.
     */
    public int compareTo(Object obj)
    {
      Range otherRange = (Range) obj;
      if (this.min == otherRange.min && this.max == otherRange.max) return 0;
      else if (this.min <= otherRange.min) return -1;
      else return 1;
    }
  }
}
