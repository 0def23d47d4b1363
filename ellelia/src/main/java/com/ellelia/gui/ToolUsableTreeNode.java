package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;

import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
<p>
This is an abstract active tree node for use with
ToolUsable objects or other objects that implement
the ToolUsable interface.
Because the ToolUsable interface already exists,
this class does not redeclare the same methods.
</p>

@see ToolUsable
@see ActiveTreeNode
*/
public abstract class ToolUsableTreeNode extends ActiveTreeNode implements ToolUsable {

    /**
    <p> Construct a tool usable tree node. </p>
	<p> This empty constructor is available for subclasses. </p>
    */
	protected ToolUsableTreeNode() {}

	/**
	Return the popup menu for this node only.
	*/
	protected JPopupMenu getPopupMenu() {
		ActionSet actionSet = getActionSet();
		if (null == actionSet){
			return null;
		}

		JPopupMenu menu = new JPopupMenu();
		actionSet.addMenuItems(menu, this);

		return menu;
	}

	/**
	Return a popup menu holding this node's actions in a submenu with the given title.
	*/
	protected JPopupMenu addPopups(String title) {
		ActionSet actionSet = getActionSet();
		if (null == actionSet){
			return null;
		}

		JPopupMenu menu = new JPopupMenu();
		JMenu toolmenu = new JMenu(title);
		actionSet.addMenuItems(toolmenu, this);

		// Do not add the tool menu to the popup if it has no actions.
		if (toolmenu.getItemCount() > 0) {
			JMenuItem item = menu.add(toolmenu);
			// While the application is locked the submenu is shown but disabled.
			if (App.isAppLocked()) {
				item.setEnabled(false);
			}
		}
		return menu;
	}

	/**
	Get the actions available for this node.
	*/
	public abstract ActionSet getActionSet();

	/**
	Retrieve the merged multi-selection popup menu. This is key by:
	+ intersecting the items from the multi-select
	+ retrieving a tool usable object for each selected item and passing it on.
	*/
	public static JMenu getMultiPopup(ToolUsableTreeNode[] hits) {

		JMenu toolMenu = new JMenu(GuiConstants.get("tools"));
		ActionSet set = null;
		// The first hit's actions are the candidates. A null or empty array gives null.
		if ( (null != hits) && (hits.length > 0) ) {
			set = hits[0].getActionSet();
		}
		if (null == set) {
			return null;
		}

		// iterate over the actions for each element.
		ActionSet intersect = new ActionSet();
		actions:
		for (Iterator it = set.iterator(); it.hasNext();){
			Object obj = it.next();
			if (obj instanceof Action) {
				Action action = (Action)obj;
				// iterate over the remaining elements, if any
				for (int i = 1; i < hits.length; i++) {
					ActionSet set2 = hits[i].getActionSet();
					if (null == set2){
						// stop intersecting; keep the actions found so far
						break actions;
					}
					else if (!set2.contains(action)) {
						action = null;	// failed lookup
						break;
					}
				}
				if (action != null) {
					intersect.add(action);
				}
			}
			else {
				AppLogger.firewall("Object in ActionSet is not an Action.");
			}
		}
		if (intersect != null) {
			AssortedBatch batch = new AssortedBatch();
			for (int i = 0; i < hits.length; i++) {
				Object obj = hits[i].getUserObject();
				// BatchUsable is tested first, so an object that is both is added as a
				// BatchUsable.
				if (obj instanceof BatchUsable) {
					batch.add((BatchUsable)obj);
				}
				else if (obj instanceof ToolUsable) {
					batch.add((ToolUsable)obj);
				}
			}

			// Add the Actions to the menu and add the menu to the popup.
			intersect.addMenuItems(toolMenu, batch);
			// Null when no common action produced a menu item.
			if (toolMenu.getItemCount() > 0) {
				return toolMenu;
			}
		}
		return null;
	} // getMultiPopup

	/**
	Get the current user object for this node.
	@return Object to parse.
	*/
	public abstract Object getUserObject();
} // ToolUsableTreeNode
