package com.ellelia.gui;

import java.util.Vector;

/**
 * Wizard model starting from a single initial state.
 */
public class DefaultWizardModel extends WizardModel {

	/**
	 * Fixed preferred wizard size in pixels, returned regardless of content.
	 */
	private static final int WIZARD_WIDTH = 510;
	private static final int WIZARD_HEIGHT = 570;

	private WizardModel nextModel;

	public DefaultWizardModel(WizardModelState firstState) {
		Vector v = new Vector();
		// A null first state leaves the model with an empty state list.
		if (firstState != null) {
			v.add(firstState);
		}
		initialize(v);
	}

	/**
	 * Set the model that will get the current state of the wizard on finish.
	 *
	 * @param nextModel
	 */
	public void setNextModel(WizardModel nextModel) {
		this.nextModel = nextModel;
	}

	/**
	 * @see com.ellelia.gui.WizardModel#getPreferredWidth()
	 */
	@Override
	public int getPreferredWidth() {
		return WIZARD_WIDTH;
	}

	/**
	 * @see com.ellelia.gui.WizardModel#getPreferredHeight()
	 */
	@Override
	public int getPreferredHeight() {
		return WIZARD_HEIGHT;
	}

	/**
	 * Override the finish method to pass the current state to the next model.
	 *
	 * @see com.ellelia.gui.WizardModel#finish()
	 */
	@Override
	public void finish() {
		// The next model receives the current state before that state's own finish() runs.
		// currentState must be non-null here.
		if (nextModel != null) {
			nextModel.setCurrentState(currentState);
		}
		currentState.finish();
	}
}
