package com.ellelia.gui;

import com.ellelia.util.RestorableState;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
<p> A "snapshot" of a tree node state used to undo and redo actions without
information loss. </p>
*/
public class TreeNodeState implements RestorableState {

    private OutputMutableTreeNode grandparentNode;
    private OutputMutableTreeNode parentNode;
    private OutputMutableTreeNode node;
    /**
     * Stays -1 when the node had no parent, and restore then does not reinsert it.
     */
    private int index = -1;
	private TreePanel panel;
	private boolean parentRemove = false;

    /**
    <p> Create a tree node state. </p>
    @param node node to record
    @param panel parent panel
    */
    public TreeNodeState(OutputMutableTreeNode node, TreePanel panel) {
        this.node = node;
		this.panel = panel;
		this.parentNode = (OutputMutableTreeNode)node.getParent();
		if (parentNode != null) {
			this.index = parentNode.getIndex(node);

			// handle default nodes
			Object parentUserObject = this.parentNode.getUserObject();
			// A String user object marks a default grouping node. If the node is its only child,
			// the parent goes away with it, so the grandparent is recorded to put the parent back.
			if (parentUserObject instanceof String) {// we have a default node.
				this.parentRemove = (parentNode.getChildCount() == 1);
				this.grandparentNode = (OutputMutableTreeNode)parentNode.getParent();
			}
		}
    }

	/**
	<p> Restore the node state. </p>
	*/
	public void restore() {
		// handle default nodes
		if (this.parentRemove && (this.grandparentNode != null)) {
				// The parent must be back in the tree before the child is inserted. It is appended
				// at the end of the grandparent's children, not at its old position.
				this.grandparentNode.add(parentNode);
		}

		if ((node != null) && (panel != null) && (index != -1)) {
			this.parentNode.insert(this.node, this.index);
			this.panel.added(this.node);
		}

		// Selection is deferred to the event thread so that it runs after the insertion has been
		// processed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.getTree().setSelectionPath(
					new TreePath(TreeNodeState.this.node.getPath()));
			}
		});
	}

	/**
	<p> Return the original index in the parent node.</p>
	*/
	public int getIndex() {
		return index;
	}

}
