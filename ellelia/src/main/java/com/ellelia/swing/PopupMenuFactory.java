package com.ellelia.swing;

import javax.swing.JPopupMenu;

/**
 * Creates a popup menu.
 */
public interface PopupMenuFactory
{
	/**
	 * Returns the popup menu to be shown.
	 */
	public JPopupMenu createPopupMenu();
}
