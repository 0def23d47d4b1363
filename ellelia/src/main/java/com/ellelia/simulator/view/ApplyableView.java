package com.ellelia.simulator.view;

import javax.swing.JPanel;

/**
 * A view whose edits are applied at once: canApply() gives null or why not.
 */
public abstract class ApplyableView extends JPanel
{
	public abstract String canApply();

	public abstract void apply();
}
