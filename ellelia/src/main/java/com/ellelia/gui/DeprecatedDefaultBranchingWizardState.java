/*
 * Branching wizard state with a settable name and description, whose branches are added by
 * callers. Each added state gets this state as its previous state, so going back from a branch
 * returns here.
 */
package com.ellelia.gui;

import java.util.Collection;
import java.util.Iterator;

/**
 * Default branching wizard state will simply collect the states from the given
 * collections to display.
 */
public class DeprecatedDefaultBranchingWizardState extends DeprecatedBranchingWizardModelState {
	private static final String NL_DEFAULT_TOOL = "DefaultTool";

	private String name;
	private String description;

	public DeprecatedDefaultBranchingWizardState(String name) {
		// A missing description becomes an empty string, and a missing icon name becomes
		// "DefaultTool".
		this(name, "");
	}

	public DeprecatedDefaultBranchingWizardState(String name, String description) {
		this(name, description, NL_DEFAULT_TOOL);
	}

	public DeprecatedDefaultBranchingWizardState(String name, String description, String iconName) {
		this.name = name;
		this.description = description;
		setIconName(iconName);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addWizardState(WizardModelState wizardState) {
		// Null states are skipped. The previous state is linked before the state is stored, so it
		// is already set when the state appears among the branches.
		if (wizardState != null) {
			wizardState.setPreviousState(this);
			nextStates.add(wizardState);
		}
	}

	public void addWizardStates(Collection statesList) {
		// Every element must be a WizardModelState or the cast throws. Null elements are skipped
		// by addWizardState.
		Iterator it = statesList.iterator();
		while (it.hasNext()) {
			WizardModelState state = (WizardModelState) it.next();
			addWizardState(state);
		}
	}
}
