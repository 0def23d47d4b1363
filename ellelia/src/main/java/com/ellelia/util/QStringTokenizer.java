package com.ellelia.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A StringTokenizer that handles quoted strings.
 * You can use single or double quotes, but the closing quote must be
 * the same type as the starting quote. You must escape quotes if
 * there are more quotes of the same type in the quoted text. Escape
 * sequences are not processed and left intact.
 */
public class QStringTokenizer implements Enumeration
{
  protected String string;
  protected String delimiters;
  protected int pos;
  /**
   * Token read one ahead of the caller; null means no tokens remain. Because of this lookahead,
   * the constructors can already throw QuoteMismatchException.
   */
  protected String nextToken;

  public QStringTokenizer(String aString, String someDelimiters)
    throws BadDelimitersException, QuoteMismatchException
  {
    init(aString, someDelimiters);
  }

  /**
   * The default delimiters hold no double quote or backslash, so BadDelimitersException cannot
   * occur here.
   */
  public QStringTokenizer(String aString) throws QuoteMismatchException
  {
    try {
      init(aString, " \t\n\r");
    }
    catch (BadDelimitersException ignore)
    {
    }
  }

  private void init(String aString, String someDelimiters)
    throws BadDelimitersException, QuoteMismatchException
  {
    string = aString;
    delimiters = someDelimiters;
    // Double quote and backslash are refused as delimiters because they drive quote matching.
    if (delimiters.indexOf('"') != -1 || delimiters.indexOf('\\') != -1) {
      throw new BadDelimitersException(delimiters);
    }
    pos = 0;
    nextToken = getNextToken();
  }

  private boolean atEnd() {
    if (pos >= string.length()) { return true; }
    else { return false; }
  }

  /**
   * A quote ends the token right after its closing quote, even when no delimiter follows it; the
   * rest starts the next token.
   */
  private void eatNonWhite() throws QuoteMismatchException {
    while (!atEnd() && !isWhite()) {
      if (isQuote()) {
	eatQuotedString();
        pos++;
	return;
      }
      else { pos++; }
    }
  }

  private void eatWhite() {
    while (!atEnd() && isWhite()) { pos++; }
  }

  /**
   * Leaves pos on the matching closing quote. Throws when the string ends first, including for a
   * lone quote at the end.
   */
  private void eatQuotedString() throws QuoteMismatchException {
    char quoteChar = string.charAt(pos);
    pos++;
    if (atEnd()) { throw new QuoteMismatchException(string); }
    /* we just need to find the end, we have the quote type */
    do {
      if (isClosingQuote(quoteChar)) { return; }
      pos++;
    } while (!atEnd());
    throw new QuoteMismatchException(string);
  }

  private String getNextToken() throws QuoteMismatchException {
    eatWhite();
    if (atEnd()) { return null; }
    int begin = pos;
    eatNonWhite();
    String retval = string.substring(begin, pos);
    // we want to trim the quotes
    int lastCharIndex = retval.length()-1;
    // Quotes are stripped only when the whole token starts and ends with the same quote character.
    if ( (retval.charAt(0) == '"' && retval.charAt(lastCharIndex) == '"') || (retval.charAt(0) == '\'' && retval.charAt(lastCharIndex) == '\'') )
    {
       retval = retval.substring(1, lastCharIndex);
    }
    return retval;
  }

  public boolean hasMoreElements() {
    return hasMoreTokens();
  }

  public boolean hasMoreTokens() {
    if (nextToken != null) { return true; }
    else { return false; }
  }

  /**
   * A quote preceded by a backslash does not close the string.
   */
  private boolean isClosingQuote(char quoteChar) {
    if (string.charAt(pos) == quoteChar && pos > 0 &&
	string.charAt(pos - 1) != '\\') { return true; }
    else { return false; }
  }

  private boolean isQuote() {
    if (string.charAt(pos) == '"' || string.charAt(pos) == '\'') {
      return true;
    }
    else { return false; }
  }

  private boolean isWhite() {
    if (delimiters.indexOf(string.charAt(pos)) != -1) { return true; }
    else { return false; }
  }

  /* Yuck, have to throw an unchecked exception */
  public Object nextElement() throws NoSuchElementException {
    try {
      return nextToken();
    }
    catch (QuoteMismatchException me) {
      throw new NoSuchElementException();
    }
  }

  /**
   * Returns the lookahead token and parses the next one. A mismatch in the following token is
   * therefore thrown by the call that would return the token before it.
   */
  public String nextToken() throws QuoteMismatchException {
    if (nextToken == null) {
      throw new NoSuchElementException();
    }
    String ret = nextToken;
    nextToken = getNextToken();
    return ret;
  }
}
