/*
 * A name source that registers listeners and pushes its current name to them.
 */
package com.ellelia.gui;

public interface NameChanger {
  public void addNameChangeListener(NameChangeListener listener);
  public void applyName();
}
