/*
 * Matches a VBScript string in which a doubled quote inside the text stands for one quote. A short
 * string followed by c or C becomes a CHAR_CONSTANT node.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Implements a tokenizer for VBScript strings.
 */
public class VBScriptStringMatcher extends TokenMatcher implements ProgrammingConstants
{
  int index = 0;

  public void reset()
  {
    super.reset();
    index = 0;
  }

  public boolean accept(char c)
  {
    switch (index)
    {
      case 0:
        index = 1;
        break;

      case 1:
        if (c == '"')
          index = 2;
        break;

      // Here the buffer holds both quotes, so a length under 4 means at most one character between
      // them; "x" followed by c reaches state 4, while "ab" followed by c goes to state 3 and the
      // c is left unread.
      case 2:
        if (c == '"')
          index = 1;
        else if (((c == 'c') || (c == 'C')) && (buffer.length()<4))
          index = 4;
        else
        {
          index = 3;
          return false;
        }
        break;

      default:
        return false;
    }

    buffer.append(c);
    return true;
  }

  public TextNode create(TextTokenizer tokenizer, State state, int start)
  {
    // States 2 and 3 are closed strings of type STRING_CONSTANT, and state 4 gets CHAR_CONSTANT.
    if (index<2)
      return null;

    state.reset();
    if (index == 4)
      return (new TextNode(buffer, CHAR_CONSTANT));
    return (new TextNode(buffer, STRING_CONSTANT));
  }
}
