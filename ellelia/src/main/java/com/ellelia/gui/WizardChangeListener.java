/*
 * Callback for objects that are told when a wizard's state changes.
 */
package com.ellelia.gui;

public interface WizardChangeListener {
	public void stateChanged(WizardChangeEvent e);
}
