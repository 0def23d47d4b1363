/*
 * Receives the wizard's Back, Next, Finish and Cancel button actions.
 */
package com.ellelia.gui;

public interface WizardControlListener {
	public void back();
	public void next();
	public void finish();
	public void cancel();
}
