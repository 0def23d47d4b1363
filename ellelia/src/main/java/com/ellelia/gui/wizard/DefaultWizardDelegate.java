/*
 * Gives a WizardDialog the Swing component for the model's current state, asking the factory for a
 * new container each time getCurrent is called.
 */
package com.ellelia.gui.wizard;

import com.ellelia.gui.WizardModel;

import java.awt.Component;

public class DefaultWizardDelegate implements WizardDialogDelegate {
  private WizardModel model;
  private WizardContainerFactory factory;

  public DefaultWizardDelegate(WizardModel model, WizardContainerFactory factory) {
    this.model = model;
    this.factory = factory;
  }

  /**
     @inheritdoc
  */
  public Component getCurrent() {
    WizardContainer panel = model.getCurrentState().createContainer(factory);
    if (panel instanceof SwingWizardContainer) {
      return ((SwingWizardContainer)panel).getComponent();
    }
    // This is reached when the container is null or not a Swing container.
    throw new UnsupportedOperationException();
  }
}
