package com.ellelia.tcm;

import java.util.Vector;

import javax.swing.JTree;

/**
 * Stand-in for the tree of locations on the shared-configuration server: it is empty and
 * nothing can be selected in it.
 */
public class TCMTree extends JTree
{
	public TCMTree(TCMClient client, int type, boolean multiSelect)
	{
		super(new Object[0]);
	}

	public Vector getSelectedTCMLocations()
	{
		return new Vector();
	}
}
