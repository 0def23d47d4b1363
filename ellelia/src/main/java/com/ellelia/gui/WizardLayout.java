package com.ellelia.gui;

/**
 * Both questions get the current WizardModelState, so one implementation can answer differently
 * from state to state.
 */
public interface WizardLayout  {

  /**
       Return true if the default layout of the WizardPanel should be used.

        @return true if the default layout should be used
   */
  public boolean useDefaultLayout(WizardModelState wizardModelState);


  /**
       Return true if the panel should add a border around the component.

       @return true if a border should be added
   */
  public boolean displayBorder(WizardModelState wizardModelState);
}
