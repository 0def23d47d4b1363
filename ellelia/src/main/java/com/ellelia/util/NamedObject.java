package com.ellelia.util;

/**
 * Classes may choose to implement this interface to indicate the
 * presence of a property accessible via getName() and setName() 
 * methods.
 */
public interface NamedObject
{
  /**
   * get the value of the name property
   *
   * @return String to which getName() refers.
   */
  String getName();

  /**
   * Set the value of the name property
   *
   * @param name The new name
   */
  void setName(String name);
}
