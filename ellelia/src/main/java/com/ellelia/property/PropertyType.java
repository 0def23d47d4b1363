/*
 * Base class for kinds of Property, identified by a type name and a description, that create new
 * properties and their editing controls. Equality and hashing depend only on the type name, so
 * instances of different subclasses with the same name are equal. That equality is what
 * PropertyUtil relies on when matching supported types.
 */
package com.ellelia.property;

import com.ellelia.util.StringUtil;

import java.awt.Component;

/**
 * 
 * Abstract base class used to abstract the type of a Property
 * 
 * 
 */
public  abstract class PropertyType implements Comparable{
  
  // Default name of the propeties
  private static final String NL_PROPERTY = "Property";
  
  protected String typeName;
  protected String description;
  
  public PropertyType(){
    this(NL_PROPERTY);
  }
  
  public PropertyType(String typeName){
    this(typeName, "");
  }
  
  public PropertyType(String typeName, String description){  
    this.typeName = typeName;
    this.description = description;
  }
  
  /**
   * @return a new instance of a <code>Property</code> that matches the type 
   * supported by this <code>PropertyType</code>
   */
  public abstract Property createNewProperty();
  
  public String getTypeName(){
    return typeName;
  }
  
  public String getDescription(){
    return description;
  }
  
  public boolean equals(Object obj){
    
    if(this == obj)
      return true;
      
    if (!(obj instanceof PropertyType))
      return false;
      
    PropertyType other = (PropertyType)obj;
      
    return StringUtil.equals(this.typeName, other.typeName);
  }
  
  public int hashCode(){
    return typeName == null ? 0 : typeName.hashCode();
  }
  
  /**
   * Orders by the hash codes of the type names, not alphabetically. Anything that is not a
   * PropertyType sorts after this one.
   */
  public int compareTo(Object o){
    if(this == o)
      return 0;
      
    if (!(o instanceof PropertyType))
      return -1;
        
    PropertyType other = (PropertyType)o;
    
    if(this.typeName.hashCode() == other.typeName.hashCode()){
      return 0;
    }
    
    if(this.typeName.hashCode() < other.typeName.hashCode()){
      return -1;
    }else{
      return 1;
    }
  }
  
  /**
   * Subclasses can override this to supply a type-specific editor; the default wraps the property
   * in a PropertyControl.
   */
  public Component createControl(Property property){
    return new PropertyControl(property);
  }
}
