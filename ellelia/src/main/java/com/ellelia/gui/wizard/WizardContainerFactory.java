package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModelState;

/**
   This is the basic UI factory of the model wizard.
   This class implements the factory pattern to abstract away how
   UI components are constructed.  Implementations may return null for
   states they do not support, so factories can be chained.

   For an example factory, see the <CODE>AddOutputWizardContainerFactory</CODE>
   class to see how to create containers suited for certain states.

   @see com.ellelia.gui.wizard.CompositeWizardContainerFactory
*/
public interface WizardContainerFactory {

        /**
           @param state the state used to create the container
           @return A component implementing WizardContainer
         */
  public WizardContainer createContainer(WizardModelState state);

}
