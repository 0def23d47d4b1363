package com.ellelia.property;

/**
 * Interface for objects that support accessing their property data.
 */
public interface PropertyDataUser {
  /**
   * Returns data object.
   */
  public Object getDataObject();

  /**
   * Sets data object.
   */
  public void setDataObject(Object dataObject);
}
