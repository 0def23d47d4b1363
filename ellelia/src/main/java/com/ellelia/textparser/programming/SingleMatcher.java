package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

/**
 * Implements a tokenizer for all special tokens that can be matched with a
 * single character
 */
public class SingleMatcher extends TokenMatcher implements ProgrammingConstants
{
  int lang;
  int index;

  public SingleMatcher(int lang)
  {
    this.lang = lang;
    index = 0;
  }

  public void reset()
  {
    super.reset();
    index = 0;
  }

  /**
   * Accepts exactly one character: the first call stores it and every later call returns false, so
   * this token is always one character long.
   */
  public boolean accept(char c)
  {
    switch (index)
    {
      case 0:
        index = 1;
        buffer.append(c);
        return true;
    }

    return false;
  }

  public TextNode create(TextTokenizer t, State state, int start)
  {
    int type = UNKNOWN;
    ProgrammingTokenizer tokenizer = (ProgrammingTokenizer)t;

    // Opening brackets hand the state to their own matcher and return that matcher's node, so they
    // skip the shared state.reset() at the end. Closing brackets, '@' and '#' keep UNKNOWN.
    switch (buffer.charAt(0))
    {
      case '{':
        state.reset(tokenizer.openCurly);
        return (tokenizer.openCurly.create("{"));

      case '}':
      case ']':
      case ')':
        break;

      case '(':
        state.reset(tokenizer.openParen);
        return (tokenizer.openParen.create("("));

      case '[':
        state.reset(tokenizer.openBracket);
        return (tokenizer.openBracket.create("["));

      case ',':
        type = COMMA;
        break;
      case ';':
        type = SEMICOLON;
        break;
      case ':':
        // The type of ':' depends on the language code given to the constructor.
        if (lang == VBSCRIPT)
          type = EOL;
        else
          type = COLON;
        break;
      case '*':
        type = A_MULT_B;
        break;
      case '~':
        type = TWIDDLE;
        break;
      case '?':
        type = QUERY;
        break;
      case '@':
        break;
      case '\\':
        // Outside VBSCRIPT the backslash keeps UNKNOWN.
        if (lang == VBSCRIPT)
          type = A_IDIV_B;
        break;
      case '^':
        type = A_EXP_B;
        break;
      case '=':
        type = A_EQ_B;
        break;
      case '#':
        break;

      default:
        // Any other character is logged but still returned as an UNKNOWN node.
        AppLogger.firewall("Unexpected case in SingleMatcher: " + buffer);
    }

    state.reset();
    return (new TextNode(buffer, type));
  }
}
