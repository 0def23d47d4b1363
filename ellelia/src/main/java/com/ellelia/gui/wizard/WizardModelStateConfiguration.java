/*
 * Presents one wizard state as an ApplyableConfiguration. Its key and name come from the state,
 * and its control is built through the state and the factory. It returns null for both child
 * configurations and externalizables.
 */
package com.ellelia.gui.wizard;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.WizardModelState;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

/**
   Wraps a WizardModelState as an ApplyableConfiguration so that
   StepWizardDelegate can show it in a configuration panel.
   This defines a 1:1 mapping between them.
*/

public class WizardModelStateConfiguration implements ApplyableConfiguration {

  private WizardModelState state;
  private WizardContainerFactory factory;

  public WizardModelStateConfiguration(WizardModelState state, WizardContainerFactory factory) {
    this.state = state;
    this.factory = factory;
  }

  /**
   * StepWizardDelegate reads this back when the tree selection changes, to make this the model's
   * current state.
   */
  public WizardModelState getState() {
    return state;
  }

  public Vector getApplyableConfigurations() {
    return null;
  }

  public Object getKey() {
    return state.getKey();
  }

  public String getName() {
    return state.getName();
  }

  public Component createControl(Branch branch) {
    // A new container is built on every call, and the branch argument is not used.
    WizardContainer panel = state.createContainer(factory);
    if (panel instanceof SwingWizardContainer) {
      return ((SwingWizardContainer)panel).getComponent();
    }
    // Any result that is not a SwingWizardContainer, null included, ends here.
    throw new UnsupportedOperationException();
  }

  public List<ParasoftExternalizable> getExternalizables() {
    return null;
  }
}
