package com.ellelia.property;

/**
 * 
 * Listens to name changes that occur to property names
 */
public interface PropertyNameChangeListener{

  /**
   * Receives the old name first and the new name second.
   */
  public void propertyNameChanged(String original, String revised);
}
