package com.ellelia.data;

/**
 * Classes that implement this interface provide virtual values and update generated data file with new virtual values.
 */
public interface VirtualValuesProvider {
  /**
   * Gets virtual value for the given virtual object
   * @param virtual
   * @return The string representing the virtual value
   */
  public String getVirtualValue(String virtual);

  /**
   * Adds new virtual value to generated data file
   * @param virtual virtual object with value which will be added
   * @param value string representing the value
   */
  public void addVirtualValue(String virtual, String value);
}
