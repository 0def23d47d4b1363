package com.ellelia.util;

/**
 * An exception that is used by QStringTokenizer.
 */
public class QuoteMismatchException extends Exception
{
  protected String string;

  public QuoteMismatchException(String aString) {
    super();
    string = aString;
  }

  /**
   * The message includes the whole input string, in square brackets.
   */
  public String toString() {
    return UtilConstants.get("quote.mismatch.in") + " [" + string + "]";
  }
}
