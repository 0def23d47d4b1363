/*
 * Wizard state that lets the user branch by picking the next state in its own selection panel.
 * Next, finish and the finishing checks all read the state chosen there, and that panel is
 * returned as the state's container.
 */
package com.ellelia.gui;

import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;

/**
 * Wizard state used for collecting branching information from user by
 * selecting the next state from a list.
 */
public abstract class DeprecatedBranchingWizardModelState extends WizardModelState {
	/**
	 * Field initializers run after the superclass constructor, so the panel's list is built from
	 * whatever next states exist at that point.
	 */
	protected DeprecatedBranchingWizardPanel selectionPanel = new DeprecatedBranchingWizardPanel(this);

	public DeprecatedBranchingWizardModelState() {
		this(null);
	}

	public DeprecatedBranchingWizardModelState(WizardModelState aPreviousState) {
		super(aPreviousState);
	}

	@Override
	public boolean hasPrevious() {
		if (previousState != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hasNext() {
		// Next is offered only for a chosen state that is not finish-only. Finish-only choices are
		// handled by canFinish.
		if (selectionPanel.getSelectedState() != null && !selectionPanel.getSelectedState().isFinishOnly()) {
			return true;
		}
		return false;
	}

	@Override
	public WizardModelState getNext() {
		return selectionPanel.getSelectedState();
	}

	@Override
	public boolean canFinish() {
		WizardModelState state = selectionPanel.getSelectedState();
		// Finishing from here needs the chosen state to be a final step, one with no next state,
		// that can itself finish.
		if (state != null && !state.hasNext() && state.canFinish()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void finish() {
		// A state must be selected here, or the call fails on null.
		selectionPanel.getSelectedState().finish();
	}

	@Override
	public WizardContainer createContainer(WizardContainerFactory containerFactory) {
		return selectionPanel;
	}

	@Override
	public String getHelpContextId() {
		return null;
	}
}
