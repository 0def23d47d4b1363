package com.ellelia.api.html;

/**
 * Node of an HTML tree: a tag or an attribute of one.
 */
public interface Node
{
  public Node getParentNode();

  public int getLine();
}
