/*
 * Splits the stream into runs of non-whitespace, classifying each run through the State passed to
 * nextToken. With line handling or end-of-line tokens on, a line break becomes an EndOfLine node,
 * with \r\n, \r and \n each counted as one break. Other whitespace is skipped unless useWhitespace
 * is set, in which case each run becomes a node of its own, stopping before a line break. Nodes
 * get start and end positions from the reader's line and column counters, and their line nodes
 * come from the parser's getLine.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;
import com.ellelia.util.SimpleReader;

import java.io.IOException;
import java.io.Reader;

public class SimpleTextTokenizer extends SimpleReader implements TextTokenizer{
  SimpleTextParser parser;
  /**
   * These flags are set by the parser at each parse; each setter returns the previous value.
   */
  boolean useWhitespace = false;
  boolean useEndOfLine = false;
  boolean handleLines = true;

  public SimpleTextTokenizer(SimpleTextParser p){ super(null); parser = p; }
  public void setParser(SimpleTextParser p){ parser = p; }
  public boolean whitespace(boolean set){
    boolean old = useWhitespace;
    useWhitespace = set;
    return old;
  }
  public boolean eolTokens(boolean set){
    boolean old = useEndOfLine;
    useEndOfLine = set;
    return old;
  }
  public boolean lineBreaks(boolean set){
    boolean old = handleLines;
    handleLines = set;
    return old;
  }
  public void initialize(Reader reader, String file){ setup(reader, file); }
  public TextNode nextToken(State state) throws IOException, TextParserException{
    int c = nextChar();
    if(c < 0){ return null; }
    if(Character.isWhitespace((char)c)){
      //Do we care?
      if(useWhitespace){
        if(handleLines || useEndOfLine){
          if(c == '\n'){ return new EndOfLine(parser.getLine(line - 1)); }
          // \r\n counts as one break: the next character is consumed when it is \n and pushed back
          // otherwise.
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
      // Whitespace that runs to the end of input yields no token.
      if(c < 0){ return null; }
    }
    //Getting real now
    sb.setLength(0);
    int start_line = line;
    int start_column = curr - currLineOffset;
    while(true){
      sb.append((char)c);
      c = nextChar();
      if(c < 0){ break; }
      // The whitespace ending a word is pushed back so the next call handles it and line breaks
      // still produce EndOfLine nodes.
      if(Character.isWhitespace((char)c)){ pushChar(c); break; }
    }
    TextNode node = state.create(sb.toString(), start_column);
    node.setOffsets(parser.getLine(start_line), start_column,
                    parser.getLine(line), (curr - currLineOffset));
    return node;
  }
}
