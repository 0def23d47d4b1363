/*
 * Produces a new AWT Component control each time it is called.
 */
package com.ellelia.gui;

import java.awt.Component;

public interface ControlFactory {
  Component createControl();
}
