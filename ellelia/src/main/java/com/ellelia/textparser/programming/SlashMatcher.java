package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

/**
 * Implements a tokenizer for tokens that begin with a slash: the divide
 * operator, the /= operator, line comments and block comments
 */
public class SlashMatcher extends TokenMatcher implements ProgrammingConstants
{
  int index = 0;

  public void reset()
  {
    super.reset();
    index=0;
  }

  public boolean accept(char c)
  {
    // States: 0 start, 1 after '/', 2 inside a block comment, 3 after '*' inside one, 4 line
    // comment, 9 closed block comment, 10 "/=". States 9 and 10 reject every further character.
    switch (index)
    {
      case 0:
        index = 1;    // begins with slash
        break;

      case 1:
        switch (c)
        {
          case '/':
            index = 4;    // really a line comment
            break;

          case '*':
            index = 2;    // a block comment
            break;

          case '=':
            index = 10;  // a /= operator
            break;

          default:
            return (false);
        }
        break;

      case 2:
        if (c == '*')
          index = 3;
        break;

      case 3:
        if (c == '/')
          index = 9;    // block comment
        else if (c != '*')
          index = 2;
        break;

      case 4:
        // The newline is rejected, so a line comment ends just before it.
        if (c == '\n')
          return false;
        break;

      default:
        return (false);
    }

    buffer.append(c);
    return (true);
  }

  public TextNode create(TextTokenizer tokenizer, State state, int start)
  {
    //  unterminated block comment
    if ((index == 2) || (index == 3))
      return null;

    state.reset();
    int type = UNKNOWN;
    // State 1 is a bare slash, state 10 is "/=", and both comment kinds (4 and 9) share COMMENT.
    if (index == 1)
      type = A_DIV_B;
    else if (index == 10)
      type = DIVEQ;
    else
      type = COMMENT;

    if (type == UNKNOWN)
      AppLogger.firewall("Unexpected case in SlashMatcher: " + buffer);

    return (new TextNode(buffer, type));
  }
}
