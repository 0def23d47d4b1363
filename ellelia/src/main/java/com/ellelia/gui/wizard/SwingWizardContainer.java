package com.ellelia.gui.wizard;

import java.awt.Component;

/**
   Allows an object to be shown in a WizardDialog
*/
public interface SwingWizardContainer extends WizardContainer {

  /**
     Return a component implementing this wizard container
  */
  public Component getComponent();

}
