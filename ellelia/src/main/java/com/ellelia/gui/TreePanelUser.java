/*
 * Lets an implementer receive a TreePanel along with an OutputMutableTreeNode passed as its owner.
 */
package com.ellelia.gui;

public interface TreePanelUser {
	
	public void setTreePanel (TreePanel theTreePanel, OutputMutableTreeNode theOwner);

}
