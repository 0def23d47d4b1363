/*
 * Builds a control by wrapping another factory's control in a PropertyInstanceControl with the
 * fixed parent and property types.
 */
package com.ellelia.property;

import com.ellelia.gui.ControlFactory;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

public class PropertyControlFactory implements ControlFactory {
  private PropertyUserProvider provider;
  private ControlFactory factory;
  private Component parent;
  private Class[] propertyTypes;

  public PropertyControlFactory(PropertyUserProvider provider, ControlFactory factory,
      Component parent, Class[] propertyTypes) {
    this.provider = provider;
    this.factory = factory;
    this.parent = parent;
    this.propertyTypes = propertyTypes;
  }

  /**
   * Picks the first element of the provider's users that is a PropertyUser. If the provider, its
   * list or such a user is missing, null is passed instead.
   */
  public Component createControl() {
    PropertyUser propertyUser = null;
    if (provider != null) {
      Vector users = provider.getPropertyUsers();
      if (users != null) {
        Iterator it = users.iterator();
        while (it.hasNext()) {
          Object user = it.next();
          if (user instanceof PropertyUser) {
            propertyUser = (PropertyUser) user;
            break;
          }
        }
      }
    }
    return new PropertyInstanceControl(propertyUser, factory.createControl(), parent,
        propertyTypes, false, true);
  }
}
