package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * Represents a "for" statement.
 */
public class VBForStmt extends StmtNode implements ProgrammingConstants
{
  TextNode var;
  TextNode from;
  TextNode to;
  TextNode step;

  /**
   * Every part except op may be null, and each present part is reparented. Setting type FOR_STMT after
   * the super call replaces the type copied from op.
   */
  public VBForStmt(TextNode op, TextNode var, TextNode from, TextNode to,
    TextNode step, TextNode body)
  {
    super(op, body);
    this.var = var;
    if (var != null)
      var.setParent(this);
    this.from = from;
    if (from != null)
      from.setParent(this);
    this.to = to;
    if (to != null)
      to.setParent(this);
    this.step = step;
    if (step != null)
      step.setParent(this);
    setType(FOR_STMT);
  }

  public TextNode getVar()
  {
    return var;
  }

  public TextNode getFrom()
  {
    return from;
  }

  public TextNode getTo()
  {
    return to;
  }

  public TextNode getStep()
  {
    return step;
  }

  /**
   * Visits the loop header in order var, from, to, step, then the body through StmtNode.
   */
  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
    visitor.visit(var);
    visitor.visit(from);
    visitor.visit(to);
    visitor.visit(step);
    super.accept(visitor);
  }
}
