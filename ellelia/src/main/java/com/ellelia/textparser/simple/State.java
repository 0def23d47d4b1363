/*
 * Named group of tokens tried in order to classify text; the parser switches between states on
 * token transitions.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Enumeration;
import java.util.Vector;

public class State{
  String name;
  Vector tokens;
  Token last;
  boolean isDefault = false;

  State(String name){
    this.name = name;
    tokens = new Vector();
  }
  void add(Token token){ tokens.add(token); }
  /**
   * The first matching token wins and is kept in last for the parser; a StartToken gives an
   * EnclosingNode. If none matches it throws, so the token list must cover every text it is given.
   */
  TextNode create(String text, int startColumn){
    last = null;
    TextNode node = null;
    for(Enumeration enumr = tokens.elements(); enumr.hasMoreElements(); ){
      Token t = (Token)enumr.nextElement();
      if(t.matches(text, startColumn)){
        last = t;
        if(t instanceof StartToken){
          node = new EnclosingNode(text, t.type);
        }
        else{
          node = new TextNode(text, t.type);
        }
        break;
      }
    }
    if(node == null){ throw new UnreachableCodeException(); }
    return node;
  }
  public void reset(){ last = null; }
  public void reset(Token t){ last = t; }
  public String toString(){ return name; }
}
