/*
 * Callback that is given the new name whenever a name is applied.
 */
package com.ellelia.gui;

public interface NameChangeListener {
  public void nameChanged(String nuName);
}
