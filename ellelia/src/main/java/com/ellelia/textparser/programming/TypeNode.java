package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

/**
 * Represents a type in a language.
 */
public class TypeNode extends TextNode implements ProgrammingConstants,
  Visitable
{
  public TypeNode(TextNode node)
  {
    // Copies the node but always forces type TYPE, keeping the source offsets.
    super(node);
    this.next = null;
    setType(TYPE);
    setOffsets(node);
  }

  /**
   * A type node has no children to visit.
   */
  public void accept(ProgrammingVisitor visitor) throws InterruptedException
  {
  }
}
