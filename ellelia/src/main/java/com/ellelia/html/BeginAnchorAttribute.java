/*
 * Pairs one attribute's name and value, split from a tag token by BeginAnchor.getAttribute, with
 * the tag it came from, which supplies its parent node and line.
 */
package com.ellelia.html;

import com.ellelia.api.html.Attribute;
import com.ellelia.api.html.Node;

/**
 * Represents an HTML attribute for a BEGIN_ANCHOR token.
 */
public class BeginAnchorAttribute
         implements Attribute
{
  String name; String value; BeginAnchor anchor;


  public BeginAnchorAttribute(String name, String value, BeginAnchor anchor)
  {
    this.name = name; this.value = value; this.anchor = anchor;
  }


  public String getName()
  {
    return name;
  }


  /**
   * Null when the token had no '=' or ended right after it.
   */
  public String getValue()
  {
    return value;
  }


  public Node getParentNode()
  {
    return anchor;
  }


  /**
   * This is the tag's starting line, not the attribute's own.
   */
  public int getLine()
  {
    return anchor.getLine();
  }
}
