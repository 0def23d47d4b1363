/*
 * Lets a component say whether saving is allowed and perform save or save-as.
 */
package com.ellelia.gui;

public interface Saveable {
  
  public boolean allowSave();
  public void save();
  public void saveAs();
  
}
