package com.ellelia.property;

import java.util.SortedSet;

/**
 * Holds a set of Property objects, looks them up by name, and passes name changes and
 * global-shared requests along the branch hierarchy.
 */
public interface PropertyOwner extends PropertyNameChangeListener{

  /**
   * Adds the given property to this <code>PropertyOwner</code>
   * 
   * This will call <code>Property.setParentBranch(PropertyOwner parent)</code>
   * on the added <code>Property</code>  
   * 
   * @param property
   */
  void addProperty(Property property);

  /**
   * @return the Property that matches <code>propertyName</code>
   * null if this Property does not exist
   */
  Property getProperty(String propertyName);
  
  /**
   * @return a <code>SortedSet</code> of all <code>Property</code> objects asscoiated with this <code>PropertyOwner</code>
   */
  SortedSet<Property> getProperties();

  /**
   * Clears the PropertyOwner of all its properties
   *
   */
  void clearProperties();

  /**
   * Removes the <code>Property</code> from this <code>PropertyOwner</code>
   * @param property
   */
  void removeProperty(Property property);
  
  /**
   * Sets the named property of the given type as the global shared property.
   */
  void setGlobalSharedProperty(String propertyName, PropertyType type, boolean sharedOnly);
}
