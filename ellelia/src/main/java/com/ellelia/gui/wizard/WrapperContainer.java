/*
 * Turns any JComponent into a SwingWizardContainer by returning that component from getComponent
 * unchanged.
 */
package com.ellelia.gui.wizard;

import java.awt.Component;

import javax.swing.JComponent;

/**
   Wraps an arbitrary JComponent as a SwingWizardContainer.
*/
public class WrapperContainer implements SwingWizardContainer {
  private JComponent wrappedComp;

  public WrapperContainer(JComponent comp) {
    this.wrappedComp = comp;
  }

  public Component getComponent() {
    return wrappedComp;
  }
}
