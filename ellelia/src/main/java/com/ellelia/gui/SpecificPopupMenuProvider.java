/*
 * Lets an object add its own items to a given popup menu element.
 */
package com.ellelia.gui;

import javax.swing.MenuElement;

public interface SpecificPopupMenuProvider {
  
  public void addSpecificPopupMenuItems (MenuElement element);
}
