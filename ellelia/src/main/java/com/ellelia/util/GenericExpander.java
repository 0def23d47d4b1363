/*
 * Expands wildcard letters in names. doWild first replaces each %{pattern} with the current time
 * formatted by SimpleDateFormat, then StringUtil.fillwild calls expand for each wildcard letter.
 * The letters d, t and u (in either case) give the date, the time, or the current millis followed
 * by a random number, and any other letter throws FillwildException. The index argument is
 * accepted but not used by expand.
 */
package com.ellelia.util;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class expands letters in a format string. For example, %d in a format
 * string is expanded to the current date, in yyyy-MM-dd format.
 */

public class GenericExpander implements WildExpander {

  private static final String NL_DATE_FORMAT = "yyyy-MM-dd";

  private static final String NL_TIME_FORMAT = "HH-mm-ss-SSS";

  public String expand(char letter) throws FillwildException {
    // Delegates with a null index, which expand ignores.
    return this.expand(letter, null);
  }

  public String expand(char letter, String index) throws FillwildException {
    String ret = null;

    switch (letter) {
      case 'd':
      case 'D':
        SimpleDateFormat formatter = (SimpleDateFormat) (DateFormat.getDateTimeInstance(
            DateFormat.LONG, DateFormat.LONG));
        // Replaces the locale's default pattern, so only the fixed pattern and the locale's
        // symbols shape the output.
        formatter.applyPattern(NL_DATE_FORMAT);
        ret = formatter.format(new Date());
        break;
      case 't':
      case 'T':
        formatter = (SimpleDateFormat) (DateFormat.getDateTimeInstance(DateFormat.LONG,
            DateFormat.LONG));
        formatter.applyPattern(NL_TIME_FORMAT);
        ret = formatter.format(new Date());
        break;
      case 'u':
      case 'U':
        ret = String.valueOf(System.currentTimeMillis());
        // Appends a random number from 0 to 999 without padding, so millis 12345 and a random 7
        // give "123457", and the length varies.
        ret = ret.concat(String.valueOf((int) (Math.random() * 1000)));
        break;
      default:
        // Letters with no case here fail, and the exception carries the letter.
        throw new FillwildException(letter);
    }
    return ret;
  }

  public String doWild(String name) throws FillwildException {
    return this.doWild(name, null);
  }

  public String doWild(String name, String index) throws FillwildException {
    // The %{...} segments are expanded first, so fillwild sees only the formatted time and not the
    // pattern text.
    name = preprocess(name);
    name = StringUtil.fillwild(name, this, index);
    return name;
  }

  public static boolean requiresUnique(String pattern) {
    // Only the u letters produce a value that changes between calls within the same millisecond.
    if (StringUtil.containsWild(pattern, 'u') || StringUtil.containsWild(pattern, 'U')) {
      return true;
    }
    return false;
  }

  public File createFile(String name) throws FillwildException {
    return new File(doWild(name));
  }

  protected static String preprocess(String name) {
    // Search for %{...} and replace it with the current time formatted
    // by SimpleDateFormat(...).
    for (;;) {
      int x = name.indexOf("%{");
      if (x < 0) {
        break;
      }
      // The closing brace is searched from the "%{" position, and an unclosed "%{" stops the loop
      // with the rest of the name unchanged.
      int y = name.indexOf('}', x);
      if (y < 0) {
        break;
      }
      String sub = name.substring(x + 2, y);
      try {
        SimpleDateFormat fmt = new SimpleDateFormat(sub);
        // For example "a%{yyyy}b" becomes "a", the current year, then "b", and the loop rescans
        // from the start for the next "%{".
        name = name.substring(0, x) + fmt.format(new Date(System.currentTimeMillis()))
            + name.substring(y + 1);
      } catch (IllegalArgumentException e) {
        AppLogger.logException(e);
        // An invalid pattern is logged and the loop stops, so that "%{...}" and any after it stay
        // unexpanded.
        break;
      }
    }
    return name;
  }
}
