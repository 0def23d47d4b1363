package com.ellelia.gui.wizard;

import com.ellelia.gui.ExecutableConfigurationWizardPanel;
import com.ellelia.gui.ExecutableConfigurationWizardState;
import com.ellelia.gui.WizardModelState;

/**
     <P>
     An instance of <CODE>com.ellelia.gui.wizard.WizardContainerFactory</CODE>
     used to create containers for
     <CODE>ExecutableConfigurationWizardState</CODE>s.
   */

public class SwingExectuableConfigurationWizardContainerFactory implements WizardContainerFactory {

        /**
      Creates the <CODE>WizardContainer</CODE> from the supplied
      <CODE>com.ellelia.gui.WizardModelState</CODE>by determining the
      appropriate
     container class based on the runtime type of the WizardModelState.

      @param state the state used to create the container
      @return a wizard container if supported, <CODE>null</CODE>, otherwise
     @see com.ellelia.gui.wizard.WizardContainer
   */
  public WizardContainer createContainer(WizardModelState state) {
    // Only ExecutableConfigurationWizardState and its subtypes get a panel here. Returning null
    // for any other type lets a CompositeWizardContainerFactory move on to its next factory
    // instead of failing.
    if (state instanceof ExecutableConfigurationWizardState) {
      return new ExecutableConfigurationWizardPanel((ExecutableConfigurationWizardState)state);
    } else {
      return null;
    }
  }

}
