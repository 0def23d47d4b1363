/*
 * Wraps a statement keyword token and its body. The node copies the keyword, unlinks itself from
 * the token chain and visits only its body.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * Represents a statement with a body like "if" or "while".
 */
public class StmtNode extends TextNode implements Visitable
{
  TextNode body;

  public StmtNode(TextNode op, TextNode body)
  {
    super(op);
    next = null;
    this.body = body;
    setParents(body, this);
    setOffsets(op);
  }

  public TextNode getBody()
  {
    return body;
  }

  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
    visitor.visit(body);
  }
}
