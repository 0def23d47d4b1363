/*
 * Empty node standing for a line break, tied to a caller-given line.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

public class EndOfLine extends TextNode{
  public EndOfLine(LineNode line){
    super("", -1);
    startLine = line;
  }
}
