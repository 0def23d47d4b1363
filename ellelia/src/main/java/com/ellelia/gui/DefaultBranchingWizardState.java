package com.ellelia.gui;

import java.util.Collection;
import java.util.Iterator;

public class DefaultBranchingWizardState extends BranchingWizardModelState {
  /**
   * Icon name used when none is given.
   */
  private static final String NL_DEFAULT_TOOL = "DefaultTool";
  private String name;
  private String description;

  /**
   * Constructor: Base constructor for the default branching wizard state.
   * @param name   String The name of wizard state.
   */
  public DefaultBranchingWizardState(String name) {
    // The description defaults to an empty string, not null.
    this(name, "");
  }

  /**
   * Constructor: Base constructor for the default branching wizard state.
   * @param name   String The name of wizard state.
   * @param description  String The description of the wizard state.
   */
  public DefaultBranchingWizardState(String name, String description) {
    this(name, description, NL_DEFAULT_TOOL);
  }

  /**
   * Constructor: Base constructor for the default branching wizard state.
   * @param name   String  The name of wizard state.
   * @param description  String  The description of the wizard state.
   * @param iconName String The name of the icon associated with the wizard state.
   */
  public DefaultBranchingWizardState(String name, String description, String iconName) {
    this.name = name;
    this.description = description;
    setIconName(iconName);
  }

  /**
   * Get the name of the wizard state.
   * @return String The name of the wizard state.
   */
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get the description of the wizard state.
   * @return String The description of the wizard state.
   */
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Add a wizard state to this wizard state.
   * @param state The wizard state to add.
   */
  public void addWizardState(WizardModelState state) {
    // Appends after the existing next states.
    addWizardState(nextStates.size(), state);
  }

  /**
   * Add a wizard state to this wizard state.
   * @param state The wizard state to add.
   */
  public void addWizardState(int index, WizardModelState state) {
    // Null states are ignored. The back link is overwritten, so a state added under two parents
    // points to the last one.
    if (state != null) {
      state.setPreviousState(this);
      nextStates.add(index, state);
    }
  }

  /**
   * Add a collection of wizard states to this state.
   * @param states A Collection of states to add.
   */
  public void addWizardStates(Collection states) {
    // States are appended in iteration order, and null entries are skipped.
    WizardModelState state;
    for (Iterator it = states.iterator(); it.hasNext(); ) {
      state = (WizardModelState)it.next();
      addWizardState(state);
    }
  }
}
