/*
 * Recognizes a quoted string one character at a time. A backslash makes the next character count
 * as text, so it cannot close the string, and create yields a STRING_CONSTANT node only after the
 * closing quote is accepted.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/** Recognizes a quoted string */
public class StringMatcher extends TokenMatcher implements ProgrammingConstants
{
  int quote;
  int index;

  public StringMatcher()
  {
    this(34);
  }

  public StringMatcher(int q)
  {
    super();
    quote = q;
    index = 0;
  }

  public void reset()
  {
    super.reset();
    index=0;
  }

  /**
   * The first character is taken without checking it; for the input "a\"b" the states run 1, 1, 2,
   * 1, 1, 3, and any character after state 3 is rejected.
   */
  public boolean accept(char c)
  {
    switch (index)
    {
      case 0:
        index = 1;
        break;

      case 1:
        if (c == quote)
          index = 3;
        else if (c == '\\')
          index = 2;
        break;

      case 2:
        index = 1;
        break;

      default:
        return false;
    }

    buffer.append(c);
    return true;
  }

  public TextNode create(TextTokenizer tokenizer, State state, int start)
  {
    if (index != 3)
      return null;

    state.reset();
    return new TextNode(buffer, STRING_CONSTANT);
  }
}
