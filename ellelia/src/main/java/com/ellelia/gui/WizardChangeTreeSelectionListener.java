/*
 * Turns tree selection changes into wizard change events whose source is the selection event, and
 * sends them to the given state's listeners.
 */
package com.ellelia.gui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class WizardChangeTreeSelectionListener implements TreeSelectionListener {

	private WizardModelState state;

	public WizardChangeTreeSelectionListener(WizardModelState state) {
		this.state = state;
	}

	public void valueChanged(TreeSelectionEvent e) {
		state.alertListeners(new WizardChangeEvent(e));
	}

}
