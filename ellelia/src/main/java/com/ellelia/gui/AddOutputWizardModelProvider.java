package com.ellelia.gui;

/**
 * AddOutputHelper finds this when a NamedObjectWrapper's object implements it.
 */
public interface AddOutputWizardModelProvider {

  /**
   * Returns the model of the add output wizard.
   *
   * @param addOutputHelper the current add output helper
   * @param optionProvider can be null
   */
  public WizardModel getAddOutputWizardModel(AddOutputHelper addOutputHelper, WizardModelOptionProvider optionProvider);
}
