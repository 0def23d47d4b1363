/*
 * Describes one configurable property slot, holding a name, a PropertyUser, a factory for the
 * underlying control and the accepted property types. It builds a PropertyInstanceControl around a
 * fresh inner control on demand, uses its name as the configuration key, and reports the
 * PropertyUser as its only externalizable.
 */
package com.ellelia.property;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.BranchControlFactory;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

public class PropertyInstance implements ApplyableConfiguration{
  
  private String name;
  private PropertyUser propertyUser;
  private BranchControlFactory factory;
  private Class[] propertyTypes;
  private boolean sameRow;
  private boolean allowCombined;
  
  public PropertyInstance(String name, 
                          PropertyUser propertyUser, 
                          BranchControlFactory factory,
                          Class[] propertyTypes, 
                          boolean sameRow,
                          boolean allowCombined){
    this.name = name;
    this.propertyUser = propertyUser;
    this.factory = factory;
    this.propertyTypes = propertyTypes;
    this.sameRow = sameRow;
    this.allowCombined = allowCombined;
  }
  
  public String getName(){
    return this.name;
  }
  
  public Object getKey(){
    return getName();
  }
  
  public Vector getApplyableConfigurations(){
    // There are no nested configurations, and callers get null rather than an empty Vector.
    return null;
  }  
  
  public PropertyUser getPropertyUser(){
    return this.propertyUser;
  }
  
  public Component createControl(Branch parent){    
    // The parent must also be a Component, because it is cast so the Component constructor can
    // find the enclosing PropertyOwner. The factory builds a new inner control on each call.
    return new PropertyInstanceControl(propertyUser,
                                       factory.createControl(parent),
                                       (Component)parent,
                                       propertyTypes,
                                       sameRow,
                                       allowCombined);
  }

  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
    list.add(this.propertyUser);
    return list;
  }
}
