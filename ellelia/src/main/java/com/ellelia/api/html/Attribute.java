package com.ellelia.api.html;

/**
 * Attribute of an HTML tag, a name and its value.
 */
public interface Attribute
  extends Node
{
  public String getName();

  public String getValue();
}
