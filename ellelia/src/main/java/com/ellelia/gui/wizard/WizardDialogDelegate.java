package com.ellelia.gui.wizard;

import java.awt.Component;

/**
   Supplies the component a WizardDialog shows, so that the way a wizard
   is driven and displayed can vary independently of the dialog.
*/
public interface WizardDialogDelegate {
  /**
     @return A component that WizardDialog can use to display the state.
  */
  public Component getCurrent();
}
