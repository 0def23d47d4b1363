/*
 * Supplies the Swing component that should receive focus next.
 */
package com.ellelia.gui;

import javax.swing.JComponent;

public interface NextFocusProvider {
  JComponent getNextFocus();
}
