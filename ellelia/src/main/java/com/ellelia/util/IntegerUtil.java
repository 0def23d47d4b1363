package com.ellelia.util;

/**
 * Lenient integer parsing.
 */
public class IntegerUtil {
  /**
   * @return the value of the leading digits of s (an optional leading '-' allowed), ignoring
   *         the rest: "2c2" gives 2, "17.0.15" gives 17; 0 when there is no leading digit.
   */
  public static int parseInt(String s) {
    if (s == null)
      return 0;
    int i = s.startsWith("-") ? 1 : 0;
    int end = i;
    while (end < s.length() && Character.isDigit(s.charAt(end)))
      end++;
    if (end == i)
      return 0;
    try {
      return Integer.parseInt(s.substring(0, end));
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
