/*
 * Declares a named node with keyed attributes, a step to the next element, a child-node check and
 * lookup of elements by tag name.
 */
package com.ellelia.api.html;

import java.util.List;

public interface Element
  extends Node
{
  public String getName();

  public List getAttributes();

  public Element getNextElement();


  public void removeAttribute(String key);

  public void setAttribute(String key);

  public void setAttribute(String key, String value);

  public String getAttribute(String key);

  public boolean hasChildNodes();

  public NodeList getElementsByTagName(String tagName);

}
