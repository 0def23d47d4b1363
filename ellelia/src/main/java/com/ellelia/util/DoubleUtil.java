package com.ellelia.util;

/**
 * this class just cuts off digits, it does not round.
 */

public class DoubleUtil {
  /**
   * Render double into a string of a given length.
   * 
   * @param digits (digits after decimal point)
   */
  public static String toString(double d, int digits) {
    String s;
    s = Double.toString(d);

    // If it is in exponential notation, convert to non-exponential notation.
    int x = s.indexOf('E');
    // Double.toString never starts with 'E', so x > 0 means exponential form.
    if (x > 0) {
      int exp = 0;
      try {
        exp = Integer.parseInt(s.substring(x + 1));
      } catch (NumberFormatException e) {
        AppLogger.logException(e);
      }
      if (exp < 0) {
        String sign = s.startsWith("-") ? "-" : "";
        s = s.substring(sign.length(), x);
        x = s.indexOf('.');
        s = s.substring(0, x) + s.substring(x + 1);
        // Example: "1.5E-3" gives digits "15" with the point at -2; padding three zeros gives
        // "0.0015".
        x += exp;
        while (x < 1) {
          x++;
          s = "0" + s;
        }

        s = sign + s.substring(0, x) + "." + s.substring(x);
      } else {
        // Positive exponents keep the exponential form and skip truncation.
        return s;
      }
    }

    // Cut off some digits at the end.
    x = s.indexOf('.');
    // Cuts without rounding: "0.129" with 2 digits gives "0.12"; with 0 digits "3.7" gives "3.".
    if (x >= 0 && x + digits < s.length()) {
      s = s.substring(0, x + digits + 1);
    }

    return s;
  }
}
