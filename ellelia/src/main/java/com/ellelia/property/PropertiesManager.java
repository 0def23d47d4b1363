package com.ellelia.property;

import java.util.Collection;

/**
 * Class for managing properties and all it's types.
 */
public interface PropertiesManager {
  /**
   * Gets a list of all currenet property types.
   * 
   * @return collection of {@link PropertyType}
   */
  public Collection getAvailablePropertyTypes();
}
