/*
 * Keeps a list of Property objects for one branch, hands out sorted snapshots of it, and passes
 * name changes and global shared property requests up to its parent. writeOn writes a version byte
 * and the class name, then writeExternal writes a second version byte, a count and each property.
 * readFrom reverses this, creating the recorded class reflectively before reading the properties
 * into it.
 */
package com.ellelia.property;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class PropertyOwnerImpl
  implements PropertyOwner, Branch, PropertyNameChangeListener{

  private static final byte VERSION = 1;
  
  private Branch parent;
  private SortableVector properties;
  
  public PropertyOwnerImpl(){
    this(null);
  }
  
  public PropertyOwnerImpl(Branch parent){    
    this.parent = parent;
    properties = new SortableVector();
  }

  /**
   * @see com.ellelia.property.PropertyOwner#addProperty(Property)
   */
  public void addProperty(Property property) {
    // The parent is set before the property is stored, so it already points at this owner when it
    // joins the list.
    property.setParentBranch(this);
    properties.add(property);
  }
  
  /**
   * @see com.ellelia.property.PropertyOwner#getProperty(String)
   */
  public Property getProperty(String propertyName) {
    // Searches linearly by name; the first match wins, and null means nothing matched.
    for (Iterator itr = properties.iterator(); itr.hasNext();) {
      Property property = (Property) itr.next();
      if(property.getName().equals(propertyName)){
        /* found the property */
        return property;
      }      
    }
    /* not found */
    return null;
  }

  /**
   * @see com.ellelia.property.PropertyOwner#getProperties()
   */
  public SortedSet<Property> getProperties() {
    // Returns a fresh TreeSet in Property's natural order, so callers can't change this owner's
    // list through it, and properties that compare equal appear only once.
    return new TreeSet<Property>(this.properties);
  }

  /**
   * @see com.ellelia.property.PropertyOwner#clearProperties()
   */
  public void clearProperties() {
    this.properties.clear();
  }

  /**
   * @see com.ellelia.property.PropertyOwner#removeProperty(Property)
   */
  public void removeProperty(Property property) {
    this.properties.remove(property);
  }
  
  /**
   * @see com.ellelia.util.Branch#getParentBranch()
   */
  public Branch getParentBranch() {
    return this.parent;
  }  
      
  /**
   * The named class must have an accessible no-arg constructor and be a PropertyOwnerImpl or a
   * subclass. Instantiation failures are rethrown as IOException keeping only the message, and an
   * unknown class propagates as ClassNotFoundException.
   */
  public static PropertyOwnerImpl readFrom(SerializationInput in, Branch parent)
    throws IOException, ClassNotFoundException {
    
    in.startClass();
    int version = in.readByteVersion();
    
    if(version != VERSION){
      throw new UnsupportedVersion(version);
    }
    
    String className = in.readClassName();

    PropertyOwnerImpl o = null;
    try {
      Class<?> cls = Class.forName(className);
      o = (PropertyOwnerImpl) cls.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    // The parent is assigned here because nothing read from the stream restores it.
    o.parent = parent;
    o.readExternal(in);
    in.endClass();
    return o;
  }
  
  public void writeOn(SerializationOutput out) throws IOException{
    out.startClass(this);
    out.writeByteVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
    
  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException{
    
    int version = in.readByteVersion();
    // Only the current version, 1, is accepted for the inner block.
    if(version > VERSION || version < VERSION){
      throw new UnsupportedVersion(version);
    }
    switch(version){
      case VERSION:
      
        int size = in.readInt("propertiesSize");
        for(int i=0;i<size;i++){
          // Each property is read with this owner as its parent, so it doesn't need to pass
          // through addProperty.
          Property p = Property.readFrom(in, this);
          properties.add(p);
        }
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }
  
  protected void writeExternal(SerializationOutput out)
    throws IOException{
    
    out.writeByteVersion(VERSION);
    
    int size = this.properties.size();
    out.writeInt(size, "propertiesSize");
    
    for(int i=0;i<size;i++){
      Property p = (Property)properties.get(i);
      p.writeOn(out);
    }
  }
  
  /** 
   * Checks to see if there are other listeners that must be notified of the
   * property name change 
   */
  public void propertyNameChanged(String original, String revised) {

    if(parent instanceof PropertyNameChangeListener)
      ((PropertyNameChangeListener)parent).propertyNameChanged(original, revised);
  }
  
  /**
   * Only delegates upward; at a root whose parent is not a PropertyOwner, the request is dropped.
   */
  public void setGlobalSharedProperty(String propertyName, PropertyType type, boolean sharedOnly) {
    com.ellelia.util.Branch branch = this.getParentBranch();
    if (branch instanceof PropertyOwner) {
      PropertyOwner parent = (PropertyOwner)branch;
      parent.setGlobalSharedProperty(propertyName, type, sharedOnly);
    }
  }
}
