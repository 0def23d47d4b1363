/*
 * Represents a with statement holding an object expression and a body; visitors see the object
 * first, then the body through StmtNode.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * Represents a VB "with" statement.
 */
public class WithStmt extends StmtNode
{
  TextNode obj;

  public WithStmt(TextNode op, TextNode obj, TextNode body)
  {
    super(op, body);
    this.obj = obj;
    if (obj != null)
      obj.setParent(this);
  }

  public TextNode getObj()
  {
    return obj;
  }

  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
    visitor.visit(obj);
    super.accept(visitor);
  }
}
