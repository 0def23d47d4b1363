/*
 * Contract for named, indexed items whose visibility can be toggled.
 */
package com.ellelia.gui;

public interface Hideable {
  public String getName();
  public int getIndex();
  public boolean isVisible();
  public void setVisible(boolean flag);
  public boolean disableHideable();
}
