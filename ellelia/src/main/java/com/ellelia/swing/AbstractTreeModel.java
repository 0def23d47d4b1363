package com.ellelia.swing;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Basic implementation of the <code>TreeModel</code> interface.
 * It is suitable for the extension in the custom tree model class.
 */
public abstract class AbstractTreeModel
	extends TreeModelSupport
	implements TreeModel
{
	/**
	 * Returns the tree path by a given tree node.
	 */
	protected TreeNode[] getPathToRoot(TreeNode child, int depth) {
		// Example: root R, parent P, child C. Depth grows 1, 2, 3 on the way up, R allocates a
		// length-3 array, and on the way back R, P, C land at indices 0, 1, 2.
		TreeNode[] retNodes;
		// This method recurses from the child to the root to form the path.
		// At each level, we track the child being evaluated. Two special
		// cases are the termination of the recursion (when we hit the root)
		// and when the first child is null (then no path is returned; a null
		// parent further up allocates the array to the size of the path
		// occurring at and above the child receiving the null value).
		if(child == null) {
			// 1. We're passed a null child
			if(depth == 0) {
				return null;
			}
			retNodes = new TreeNode[depth];
		} else {
			depth++;
			// Identity comparison, so only the model's own root object ends the walk.
			if(child == getRoot()) {
				retNodes = new TreeNode[depth];
			} else {
				retNodes = getPathToRoot(child.getParent(), depth);
			}
			if(retNodes != null) {
				// Index length - depth puts the topmost node at 0 and the starting child last.
				retNodes[retNodes.length - depth] = child;
			}
		}
		return retNodes;
	}
	/**
	 * Returns the tree path by a given tree node.
	 */
	protected TreeNode[] getPathToRoot(TreeNode child) {
		return getPathToRoot(child, 0);
	}
	/**
	 * Notify the listeners that nodes were removed.
	 */
	protected void fireTreeNodesRemoved(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		// The event is built only when at least one listener is registered in the inherited
		// listener list.
		if(null != listenerVector && listenerVector.size() > 0) {
			TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
			fireTreeNodesRemoved(event);
		}
	}
	/**
	 * Notifies the listeners that children of the given node were removed.
	 */
	protected void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
		if(null != node && null != childIndices) {
			fireTreeNodesRemoved(this, getPathToRoot(node), childIndices, removedChildren);
		}
	}
	/**
	 * Notify the listeners that nodes were changed.
	 */
	protected void fireTreeNodesChanged(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		if(null != listenerVector && listenerVector.size() > 0) {
			TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
			fireTreeNodesChanged(e);
		}
	}
	/**
	 * Notifies the listeners that the children at the given indices have changed.
	 */
	public void nodesChanged(TreeNode node, int[] childIndices) {
		Object[] children = null;
		if(null != node && null != childIndices) {
			int ct = childIndices.length;
			if(ct > 0) {
				children = new Object[ct];
				for(int i = 0; i < ct; i++) {
					children[i] = node.getChildAt(childIndices[i]);
				}
			}
		}
		// Children stay null when indices are null or empty. A call from nodeChanged with null
		// indices marks the node itself as changed.
		fireTreeNodesChanged(this, getPathToRoot(node), childIndices, children);
	}
	/**
	 * Notifies the listeners that the given node has changed.
	 */
	public void nodeChanged(TreeNode node) {
		if(null != listenerVector && listenerVector.size() > 0 && null != node) {
			TreeNode parent = node.getParent();
			if(null != parent) {
				int index = parent.getIndex(node);
				// A node its parent does not list yields -1, and then no event is fired.
				if(-1 != index) {
					nodesChanged(parent, new int[] { index});
				}
			} else {
				nodesChanged(node, null);
			}
		}
	}
	/**
	 * Notify the listeners that tree structure was changed.
	 */
	protected void fireTreeStructureChanged(
		Object source,
		Object[] path,
		int[] childIndices,
		Object[] children) {
		if(null != listenerVector && listenerVector.size() > 0) {
			TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
			fireTreeStructureChanged(e);
		}
	}
	/**
	 * Invoke to tell all listeners that node's child structure has changed.
	 */
	public void reload(TreeNode node) {
		if(null != node) {
			// Null indices and children mark the whole subtree under the node as restructured.
			fireTreeStructureChanged(this, getPathToRoot(node), null, null);
		}
	}
	/**
	 * Invoke to tell all listeners that tree's child structure has changed.
	 */
	public void reload() {
		reload((TreeNode) getRoot());
	}
}
