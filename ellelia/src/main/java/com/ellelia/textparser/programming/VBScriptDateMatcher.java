/*
 * Matches a VBScript date literal set between '#' characters, allowing only whitespace, digits,
 * '/', '-', ':' and the letters a, p and m in either case inside it.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Implements a tokenizer for VBScript dates
 */
public class VBScriptDateMatcher extends TokenMatcher implements ProgrammingConstants
{
  int index = 0;

  public void reset()
  {
    super.reset();
    index = 0;
  }

  /**
   * The first character is taken without checking it; for "#3 AM#" the body keeps state 1 and the
   * closing '#' reaches state 2, after which every character is rejected.
   */
  public boolean accept(char c)
  {
    switch (index)
    {
      case 0:
        index = 1;
        break;

      case 1:
        if (Character.isWhitespace(c) ||
          Character.isDigit(c) ||
          (c == '/') ||
          (c == '-') ||
          (c == ':') ||
          (c == 'a') || (c == 'A') ||
          (c == 'p') || (c == 'P') ||
          (c == 'm') || (c == 'M'))
        {
        }
        else if (c == '#')
          index = 2;
        else
          return false;
        break;

      default:
        return false;
    }

    buffer.append(c);
    return true;
  }

  public TextNode create(TextTokenizer tokenizer, State state, int start)
  {
    if (index != 2)
      return null;

    state.reset();
    return (new TextNode(buffer, DATE_CONSTANT));
  }
}
