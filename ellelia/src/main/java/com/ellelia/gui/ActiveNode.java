package com.ellelia.gui;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeSelectionEvent;

/**
 	Represents a "pluggable" active tree node functionality.
 	Differs from ActiveMutableTreeNode in the fact that implementation is intended to
 	be done preferably by creating a separate object, and not by extending
 	ActiveMutableTreeNode.
 */
public interface ActiveNode {
	/**
	 * ActiveTree calls doSelect on mouse press, doActivate on double-click, and doPopup on a popup
	 * trigger.
	 */
	public void doSelect(TreeSelectionEvent e);
	public void doActivate();
	public void doPopup(Component invoker, MouseEvent event);
}
