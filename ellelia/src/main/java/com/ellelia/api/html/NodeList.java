package com.ellelia.api.html;

/**
 * Ordered list of HTML tree nodes.
 */
public interface NodeList
{
  public int getLength();

  public Node item(int index);
}
