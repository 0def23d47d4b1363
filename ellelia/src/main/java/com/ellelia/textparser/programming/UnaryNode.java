/*
 * Holds a unary operator token and its single operand, making this node the parent of an operand
 * that is not null; visitors reach only the operand.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * Represents a unary operation.
 */
public class UnaryNode extends TextNode implements Visitable
{
  TextNode operand;

  public UnaryNode(TextNode operator, TextNode operand)
  {
    super(operator);
    this.next = null;
    this.operand = operand;
    if (operand != null)
      operand.setParent(this);
  }

  public TextNode getOperand()
  {
    return operand;
  }

  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
    visitor.visit(operand);
  }
}
