package com.ellelia.swing;

import com.ellelia.gui.ControlFactory;

import javax.swing.JPanel;

/**
 * 	Component placeholder used in a {@link com.ellelia.swing.LazyJTabbedPane}.
 */
public class LazyPanel extends JPanel
{
	ControlFactory factory;

	/**
	 * Only code in this package can create one, normally through addLazyTab.
	 */
	LazyPanel(ControlFactory factory)
	{ 
		this.factory = factory;
	}

	public ControlFactory getFactory()
	{ 
		return factory;
	}
}
