package com.ellelia.gui;

import com.ellelia.tool.ActionSet;
import com.ellelia.tool.ToolUsable;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;

/**
This is a mutable tree node for use with
ToolUsable objects or other objects that implement
the ToolUsable interface.

@see ToolUsable
*/
public class ToolUsableMutableTreeNode extends ActiveMutableTreeNode implements ToolUsable {

	/**
	Create a ToolUsableMutableTreeNode.
	*/
	public ToolUsableMutableTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	Create a ToolUsableMutableTreeNode.
	*/
	public ToolUsableMutableTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	/**
	Perform an action when the node is double clicked.
	If the user object is an ActiveMutableTreeNode,
	its doActivate is called.
	**/
	public void doActivate() {
		Object obj = getUserObject();
		// Only a user object that is itself an ActiveMutableTreeNode receives the call. Any other
		// user object gets no action.
		if (obj instanceof ActiveMutableTreeNode) {
			((ActiveMutableTreeNode)obj).doActivate();
		}
	}

	/**
	Perform an action when the node is selected.
	If the user object is an ActiveMutableTreeNode,
	its doSelect is called.

	@param event Tree event.
	*/
	public void doSelect(TreeSelectionEvent event) {
		Object obj = getUserObject();
		if (obj instanceof ActiveMutableTreeNode) {
			((ActiveMutableTreeNode)obj).doSelect(event);
		}
	}

	/**
	Return the string to display in the tree.
	@return null if the user object is null,
	otherwise calls toString on the user object.
	*/
	public String toString() {
		Object obj = getUserObject();
		if (obj == null) {
			// A null user object gives a null display string rather than an exception.
			return null;
		}
		else {
			return obj.toString();
		}
	}

	/**
	Return the current value associated with the
	given short cut key. The value should be
	a shortened, displayable String. The null string
	should be supported as the default value.
	The default implementation delegates to getUserObject.
	@param key	char is the short cut that mnemonically
	corresponds to choices in the associated Action class.
	@return String value or null.
	*/
	public String getKeyValue(char key) {
		Object obj = getUserObject();
		if (obj instanceof ToolUsable) {
			return ((ToolUsable)obj).getKeyValue(key);
		}
		return null;
	}

	/**
	Get the actions contained by this node. Delegates to the
	user object if it is a ToolUsableMutableTreeNode.
	*/
	public ActionSet getActionSet() {
		Object obj = getUserObject();
		// Only a nested ToolUsableMutableTreeNode delegates. Any other user object, even a
		// ToolUsable, gives null and so no popup menu.
		if (obj instanceof ToolUsableMutableTreeNode) {
			return ((ToolUsableMutableTreeNode)obj).getActionSet();
		}
		return null;
	}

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
	 * Returns a popup holding the actions in a submenu with the given title. The submenu is added
	 * even when it ends up empty.
	 */
	protected JPopupMenu addPopups(String title) {
		ActionSet actionSet = getActionSet();
		if (null == actionSet){
			return null;
		}

		JPopupMenu menu = new JPopupMenu();
		JMenu toolmenu = new JMenu(title);
		menu.add(toolmenu);
		actionSet.addMenuItems(toolmenu, this);

		return menu;
	}

	/**
	Return the tool usable hidden by this node.
	@return ToolUsable contained by this node.
	*/
	public ToolUsable getToolUsable() {
		// Unwraps nested nodes recursively down to the innermost ToolUsable. If there is none,
		// this node stands in.
		Object obj = getUserObject();
		if (null == obj) {
			return this;
		}
		else if (obj instanceof ToolUsableMutableTreeNode) {
			return  ((ToolUsableMutableTreeNode)obj).getToolUsable();
		}
		else if (obj instanceof ToolUsable) {
			return (ToolUsable)obj;
		}
		else {
			return this;
		}
	}

	/**
	Return the specific hidden by this tree node.
	@return the specific of the ToolUsable user object, otherwise the user object.
	*/
	public Object getSpecific() {
		Object obj = getUserObject();
		if (obj instanceof ToolUsable) {
			return  ((ToolUsable)obj).getSpecific();
		}
		else {
			return obj;
		}
	}

	/**
	Set whether URLs are aliased when writing them to a file.
	@param arg true to alias URLs.
	@return boolean if successful.
	*/
	public boolean setFileAliasing(boolean arg) {
		Object obj = getUserObject();
		if (obj instanceof ToolUsable) {
			return  ((ToolUsable)obj).setFileAliasing(arg);
		}
		// False whenever the user object is not a ToolUsable.
		return false;
	}

}
