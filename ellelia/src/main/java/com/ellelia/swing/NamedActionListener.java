package com.ellelia.swing;

import java.awt.event.ActionListener;

/**
 * An action listener with a name to show in a menu.
 */
public interface NamedActionListener extends ActionListener {
  public String getName();
}
