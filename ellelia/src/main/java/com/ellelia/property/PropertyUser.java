package com.ellelia.property;

import com.ellelia.util.ParasoftExternalizable;

import java.util.Collection;

/**
 * Something that reads either its own local settings, a named shared Property, or both, chosen by
 * the share mode.
 */
public interface PropertyUser extends PropertyNameChangeListener, ParasoftExternalizable{
  
  /* constants used */
  public static final int USE_LOCAL              = 0;
  /**
   * These values double as combo box indexes in PropertyInstanceControl and must stay 0, 1 and 2
   * in this order.
   */
  public static final int USE_SHARED             = 1;
  /**
   * Not offered in controls built with allowCombined false.
   */
  public static final int USE_LOCAL_AND_SHARED   = 2;
  
  /**
   * Gets the collection of <code>PoprtyType</code> objects that this <code>PropertyUser</code> supports
   */
  Collection<PropertyType> getSupportedPropertyTypes();
  
  /**
   * usesProperty -- Checks to see if a specific <code>Property</code> is being used by this <code>PropertyUser</code>
   * @param property Name of the <code>Property</code> to query.
   * @return A boolean indicating whether or not the specified property is in use
   */
  boolean usesProperty(String property);
  
  /**
   * getShareMode -- gets the share mode of this <code>PropertyUser</code>
   * @return USE_LOCAL, USE_SHARED or USE_LOCAL_AND_SHARED
   */
  int  getShareMode();
  
  /**
   * setShareMode -- sets the share mode of this <code>PropertyUser</code>
   * @param shareMode USE_LOCAL, USE_SHARED or USE_LOCAL_AND_SHARED
   */
  void setShareMode(int shareMode);
  
  /**
   * getPropertyName -- gets the name of the <code>Property</code> that will be read from if the 
   * shareMode is USE_SHARED or USE_LOCAL_AND_SHARED
   * @return The name of the <code>Property</code> that will be read from if the 
   * shareMode is USE_SHARED or USE_LOCAL_AND_SHARED
   */
  String  getPropertyName();
  
  /**
   * setPropertyName -- sets the name of the <code>Property</code> that will be read from if the 
   * shareMode is USE_SHARED or USE_LOCAL_AND_SHARED
   */
  void setPropertyName(String propertyName);
  
  /**
   * @return true iff this <code>PropertyUser</code> can only use only the shared <code>Property</code>
   */
  boolean useSharedOnly();
}
