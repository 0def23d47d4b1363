/*
 * Tree node that shows a popup menu at the mouse position when a subclass supplies one, sends drop
 * queries on to its user object when that object is a DropSite, and can reorder its direct
 * children alphabetically. The activation and selection callbacks do nothing here, so subclasses
 * override whichever they need.
 */
package com.ellelia.gui;

import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 	A tree node that can interact with a user.
 */
public class ActiveMutableTreeNode extends DefaultMutableTreeNode implements DropSite, ActiveNode {
	public ActiveMutableTreeNode() {
		super();
	}
	
	public ActiveMutableTreeNode(Object userObject) {
		super(userObject);
	}
	
	public ActiveMutableTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public void doPopup(Component invoker, MouseEvent event) {
		JPopupMenu popup = getPopupMenu();
		// The default getPopupMenu returns null, so nothing appears unless a subclass overrides
		// it.
		if (popup != null) {
			PopupUtil.show(popup, invoker, event.getX(), event.getY(), true, false);
		}
	}
	
	public void doActivate() {}
	public void doSelect(TreeSelectionEvent e) {}

	/**
	 	Returns the popup menu to be presented for this node.
	 	
	 	@return The popup menu, null if no menu should be shown.
	 */
	protected JPopupMenu getPopupMenu() {
		return null;
	}
	
	public boolean acceptsDrop(Point p, Object obj) {
		// A user object that is not a DropSite refuses every drop.
		if (userObject instanceof DropSite) {
			return ((DropSite)userObject).acceptsDrop(p, obj);
		}
		return false;
	}

	public void acceptDrop(Point p, Object obj) {
		if (userObject instanceof DropSite) {
			((DropSite)userObject).acceptDrop(p, obj);
		}
	}
	
	public void sort() {
		// The children are copied out first because removeAllChildren empties the list that is
		// then refilled in sorted order.
		Vector v = new Vector();
		for (int i = 0; i < getChildCount(); ++i) {
			v.add(getChildAt(i));
		}
		VectorUtil.sort(v, new Sorter() {
			public int compare(Object a, Object b) {
				// The comparison ignores case on each child's toString, so "beta" sorts before
				// "Gamma".
				return a.toString().compareToIgnoreCase(b.toString());
			}
		});
		removeAllChildren();
		for (int i = 0; i < v.size(); ++i) {
			add((MutableTreeNode)v.elementAt(i));
		}
	}
}
