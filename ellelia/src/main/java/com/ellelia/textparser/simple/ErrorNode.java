/*
 * Node carrying an error message as its text; parse throws on receiving one.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

public class ErrorNode extends TextNode{
  public ErrorNode(LineNode line, String msg){
    super(msg, -1);
    startLine = line;
  }
}
