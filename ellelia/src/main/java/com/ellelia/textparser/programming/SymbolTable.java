/*
 * Tracks the current scope type as a stack, starting from GLOBAL_DECL. pushScope saves the current
 * type and switches to the new one, and popScope restores the saved type.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

import java.util.Stack;

/** Keeps a stack of scope types used while parsing identifiers. */
public class SymbolTable implements ProgrammingConstants
{
  Stack stack;

  boolean caseSensitive;
  int type = GLOBAL_DECL;
  TextNode with = null;

  public SymbolTable(boolean caseSensitive)
  {
    stack = new Stack();
    this.caseSensitive = caseSensitive;
  }

  public void pushScope(int newType)
  {
    stack.push(new Integer(type));
    type = newType;
  }

  /**
   * Each call must follow a matching pushScope; on an empty stack, Stack.pop throws
   * EmptyStackException.
   */
  public void popScope()
  {
    type = ((Integer)stack.pop()).intValue();
  }

  public TextNode lookup(String name)
  {
    return null;
  }

  public int getType()
  {
    return type;
  }
}
