package com.ellelia.gui;

/**
 * An object that can be marked as referenced.
 */
public interface ReferenceableObject
{
  /**
   * Reads the single referenced flag that setIsReferenced sets.
   */
  boolean getIsReferenced();
  
  void setIsReferenced(boolean referenced);
}
