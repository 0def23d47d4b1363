package com.ellelia.textparser.programming;

/**
 * Implemented by all nodes that have semantic implications.
 */
public interface Visitable
{
  /**
   * Shown implementations hand each child node to the visitor in source order. A node without
   * children does nothing.
   */
  public void accept(ProgrammingVisitor visitor) throws InterruptedException;
}
