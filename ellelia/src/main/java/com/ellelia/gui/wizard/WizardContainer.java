package com.ellelia.gui.wizard;

/**
   This is the minimal interface to make a WizardContainer.
   For Swing components, see com.ellelia.gui.wizard.SwingWizardContainer.
*/
public interface WizardContainer {

}
