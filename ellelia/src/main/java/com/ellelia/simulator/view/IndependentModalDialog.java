package com.ellelia.simulator.view;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Dialog that stays over its owner without blocking the caller.
 */
public class IndependentModalDialog extends JDialog
{
	protected IndependentModalDialog(Frame owner, String title)
	{
		super(owner, title, false);
	}

	public static IndependentModalDialog buildInstance(Component parent, String title)
	{
		Object window = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		return new IndependentModalDialog(window instanceof Frame ? (Frame) window : null, title);
	}

	public void displayCenter(Component parent)
	{
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
