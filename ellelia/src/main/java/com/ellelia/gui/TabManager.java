/*
 * Removes a tab, chosen by its name.
 */
package com.ellelia.gui;

public interface TabManager {
  public void removeTab(String name);
}
