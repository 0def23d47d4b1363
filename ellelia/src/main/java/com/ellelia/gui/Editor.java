package com.ellelia.gui;

import javax.swing.JMenu;

/**
 * Defines the protocol for editors that creates a unique menu.
 */
public interface Editor
{
	/**
	 * Placeholder for editor's menu items.
	 */
  public void addMenuItems( JMenu menu );

	/**
	 * The undo entry key.
	 */
	public Object getUndoKey();
}
