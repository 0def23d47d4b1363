/*
 * Builds a conditional-expression node from the query token and three subexpressions, and makes
 * this node the parent of each part that is not null.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/** Represents trinary operator */
public class TernaryNode extends TextNode implements Visitable
{
  TextNode cond;
  TextNode trueCase;
  TextNode falseCase;

  public TernaryNode(TextNode query, TextNode c, TextNode t, TextNode f)
  {
    super(query);
    next = null;
    this.cond = c;
    if (cond != null)
      cond.setParent(this);
    this.trueCase = t;
    if (trueCase != null)
      trueCase.setParent(this);
    this.falseCase = f;
    if (falseCase != null)
      falseCase.setParent(this);
  }

  public TextNode getCondition()
  {
    return cond;
  }

  public TextNode getTrueChoice()
  {
    return trueCase;
  }

  public TextNode getFalseChoice()
  {
    return falseCase;
  }
  
  /**
   * Visits the condition, then the true choice, then the false choice, passing each field as
   * stored even when it is null.
   */
  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
    visitor.visit(cond);
    visitor.visit(trueCase);
    visitor.visit(falseCase);
  }
}
