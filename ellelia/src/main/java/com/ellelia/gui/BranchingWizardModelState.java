package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.util.AppLogger;

/**
 * <code>BranchingWizardModelState</code> extends <code>WizardModelState</code>, 
 * providing support for branching so that multiple possible next states may be presented.
 */
public abstract class BranchingWizardModelState extends WizardModelState {

  /**
   * The state provider used to select the next state
   */
  protected WizardStateProvider provider;
  
  /**
   * <code>BranchingWizardModelState</code> constructor requires no arguments.
   */
  public BranchingWizardModelState() {
    this(null);
  }
  
  /**
   * <code>BranchingWizardModelState</code> constructor.
   * @param previousState the state to display before this one in the wizard
   */
  public BranchingWizardModelState(WizardModelState previousState) {
    super(previousState);
  }
  
  /**
   * Returns <code>true</code> if the wizard must display the Back button
   * @return <code>true</code> if the wizard must display the Back button
   */
  public boolean hasPrevious() {
    if (previousState != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns <code>true</code> if the state provider has a selected state that is not finish-only
   * @return <code>true</code> if the state provider has a selected state that is not finish-only
   */  
  public boolean hasNext() {
    // False until createContainer has set a provider. Also false when nothing is selected or the
    // selection is finish-only.
    if (provider != null && provider.getSelectedState() != null) {
      if (provider.getSelectedState().isFinishOnly()) {
        return false;
      } else {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Returns the next state selected by the user
   * @return the next state selected by the user
   */
  public WizardModelState getNext() {
    WizardModelState ret = null;
    if (provider != null) {
      ret = provider.getSelectedState();
    }
    return ret;
  }
  
  /**
   * @return Returns <code>true</code> if the selected state ends the branch, but not
   * the whole wizard.
   */
  public boolean canFinish() {
    // Requires a selected state that has no next state of its own and can itself finish.
    if(provider==null) {
      return false;
    }
    if(provider.getSelectedState()==null) {
      return false;
    }
    if(provider.getSelectedState().hasNext()) {
      return false;
    }
    if(!provider.getSelectedState().canFinish()) {
      return false;
    }
    return true;
  }
  
  /**
   * Notifies the current wizard state it must finish
   */
  public void finish() {
    // Delegates to the selected state; without a provider or selection nothing happens.
    if(provider!=null && provider.getSelectedState()!=null) {
      provider.getSelectedState().finish();
    }
  }

  /**
   * Creates the branching wizard container
   * @param factory the wizard container factory
   * @return the branching wizard container
   */
  public WizardContainer createContainer(WizardContainerFactory factory) {
    // The container is created once and kept as the provider. If it is not a WizardStateProvider,
    // this is reported, null is returned and a later call tries again.
    if(provider==null) {
      WizardContainer wc=super.createContainer(factory);
      if(wc instanceof WizardStateProvider) {
        provider=(WizardStateProvider)wc;
      } else {
        AppLogger.firewall("Expected WizardStateProvider but got "+(wc==null?null:wc.getClass()));
      }
    }
    return provider;
  }
  
  /**
   * Returns the help ID for this branching wizard
   * @return the help ID for this branching wizard
   */
  public String getHelpContextId() {
    return null;
  }
}
