/*
 * Splits input into tokens by looking up a TokenMatcher for the first character of each token in a
 * table indexed by character code. Whitespace is handled as in SimpleTextTokenizer: line breaks
 * become EndOfLine nodes when line handling or end-of-line tokens are on, and whitespace runs
 * become nodes only when useWhitespace is set. A found matcher is reset, then fed characters until
 * it refuses one; the refused character is pushed back and the matcher builds the node using the
 * State passed in. A character with no matcher, or a matcher that returns no node, yields an
 * ErrorNode instead of a token.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

import java.io.IOException;

/**
 * <b>Processing is similar to the SimpleTextTokenizer except that there is
 *  no fall back to simply whitespace based tokens.  If no TokenMatcher
 *  will match a given character you'll get an error token.</b>
**/
public class MatchTokenizer extends SimpleTextTokenizer{
  /**
   * One slot per character code 0 to 127; a code outside that range finds no matcher and produces
   * an error node.
   */
  protected TokenMatcher[] matchers = new TokenMatcher[128];
  public MatchTokenizer(SimpleTextParser p){
    super(p);
    for(int i = 0; i < matchers.length; i++){ matchers[i] = null; }
  }

  public TokenMatcher getTokenMatcher(char c){
    int i = c;
    if(i >= 0 && i < matchers.length){ return matchers[i]; }
    return null;
  }

  /**
   * key must lie within 0 to 127 or the array access throws; the previous matcher is returned so a
   * caller can restore it.
   */
  public TokenMatcher set(int key, TokenMatcher m){
    TokenMatcher old = matchers[key];
    matchers[key] = m;
    return old;
  }
  public TextNode nextToken(State state) throws IOException{
    int c = nextChar();
    if(c < 0){ return null; }
    if(Character.isWhitespace((char)c)){
      //Do we care?
      if(useWhitespace){
        if(handleLines || useEndOfLine){
          if(c == '\n'){ return new EndOfLine(parser.getLine(line - 1)); }
          if(c == '\r'){
            c = nextChar();
            if(c != '\n'){ pushChar(c); }
            return new EndOfLine(parser.getLine(line - 1));
          }
        }
        sb.setLength(0);
        int start_line = line;
        int start_column = curr - currLineOffset;
        while(true){
          sb.append((char)c);
          c = nextChar();
          if(c < 0){ break; }
          if(handleLines || useEndOfLine){
            if(c == '\n' || c == '\r'){
              pushChar(c); break;
            }
          }
          if(Character.isWhitespace((char)c)){ continue; }
          pushChar(c);
          break;
        }
        TextNode node = state.create(sb.toString(), start_column);
        node.setOffsets(parser.getLine(start_line), start_column,
                        parser.getLine(line), (curr - currLineOffset));
        return node;
      }
      //No we don't
      while(c > 0 && Character.isWhitespace((char)c)){
        if(handleLines || useEndOfLine){
          if(c == '\n'){ return new EndOfLine(parser.getLine(line - 1)); }
          if(c == '\r'){
            c = nextChar();
            if(c != '\n'){ pushChar(c); }
            return new EndOfLine(parser.getLine(line - 1));
          }
        }
        c = nextChar();
      }
      // A read of 26, like a negative read, ends tokenizing with null.
      if(c < 0 || c == 26) { return null; }
    }
    //Any matchers?
    TokenMatcher matcher = getTokenMatcher((char)c);
    if(matcher == null){
      LineNode errorLine = parser.getLine(line);
      return new ErrorNode(errorLine,
                           "Unrecognized character: " +
                           (char)c + " (" + c +")" +
                           " Position: " + (curr - currLineOffset) +
                           " Line " + line);
    }
    //Getting real now
    matcher.reset();
    int start_line = line;
    int start_column = curr - currLineOffset;
    // Lowers the end column by one when the token runs to the end of input instead of stopping on
    // a rejected character.
    int correction = 0;
    while(true){
      // The rejected character is pushed back so it starts the next token.
      if(!matcher.accept((char)c)){ pushChar(c); break; }
      c = nextChar();
      if(c < 0){ correction = -1; break; }
    }
    //All done
    TextNode node = matcher.create(this, state, start_column);
    // A null node means the matcher took characters but could not complete a token.
    if(node == null){
      return new ErrorNode(parser.getLine(line),
                           "Incomplete token: Position: " + (curr - currLineOffset) +
                           " Line " + line);
    }
    node.setOffsets(parser.getLine(start_line), start_column,
                    parser.getLine(line), (curr - currLineOffset) + correction);
    return node;
  }
}
