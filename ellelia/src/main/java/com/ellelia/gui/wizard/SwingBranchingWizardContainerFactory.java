package com.ellelia.gui.wizard;

import com.ellelia.gui.BranchingWizardModelState;
import com.ellelia.gui.BranchingWizardPanel;
import com.ellelia.gui.WizardModelState;

public class SwingBranchingWizardContainerFactory implements WizardContainerFactory {

  /**
   * Creates a BrachingWizardPanel supporting components
   *
   * @param state the state used to create the container
   * @return a built branching wizard panel.
   * @see com.ellelia.gui.wizard.WizardContainer
   */
  public WizardContainer createContainer(WizardModelState state) {
    // Only BranchingWizardModelState is handled. Null for other types lets the factories be
    // chained.
    if (state instanceof BranchingWizardModelState) {
      return new BranchingWizardPanel((BranchingWizardModelState)state);
    }
    return null;
  }
}
