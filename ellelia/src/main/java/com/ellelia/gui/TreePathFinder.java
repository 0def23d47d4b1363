package com.ellelia.gui;

import com.ellelia.tool.OutputProvider;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectReference;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;

/**
 * This class builds paths down a tree when a  tree is being traversed. It identifies the path taken
 * using the stack of objects passed as the context.
 */
public class TreePathFinder {

	protected Stack context;
	protected Object target;
	protected TreePanel panel;

	public TreePathFinder(TreePanel thePanel) {
		this(null, thePanel);
	}

	public TreePathFinder(Object theTarget, TreePanel thePanel) {
		target = theTarget;
		panel = thePanel;
		context = new Stack();
	}
	
	/**
	 * True when target can be reached from start, or when a cycle is met on the way. Both end the
	 * walk with the same exception, so the two cases are not told apart.
	 */
	public static boolean find(Object start, Object target, TreePanel panel){
		TreePathFinder finder = new TreePathFinder(target, panel);
		try {
			finder.visit(start);
			return false;
		} catch (PathFoundException e) {
			return true;
		}
	}	

	/**
	 * The start object is pushed without being tested against itself, so reaching it again ends
	 * the walk. The returned stack is this finder's own field, holding the path from the start up
	 * to the last object before the repeat. The next call clears it.
	 */
	public Stack findCycle(Object obj) {
		target = obj;
		context.clear();
		try {
			context.push(obj);

			OutputMutableTreeNode node = findTreeNode(obj);
			if (node != null) {
				Object userObject = node.newUserObject();
				if (userObject instanceof NamedObjectReference) {
					visitReference((NamedObjectReference)userObject);
				}
				Enumeration children = node.children();
				while (children.hasMoreElements()) {
					visit(children.nextElement());
				}
			} else {
				if (obj instanceof OutputProvider) {
					Iterator outputs = ((OutputProvider)obj).getOutputs();
					while (outputs.hasNext()) {
						visit(outputs.next());
					}
				}
				if (obj instanceof NamedObjectReference) {
					visitReference((NamedObjectReference)obj);
				}
			}
			context.pop();
		} catch (PathFoundException e) {
			return context;
		}
		return null;
	}

	protected OutputMutableTreeNode findTreeNode(Object obj) {
		OutputMutableTreeNode node = null;
		if (obj instanceof OutputMutableTreeNode) {
			node = (OutputMutableTreeNode)obj;
		} else if (panel != null) {
			node = panel.findNode(obj);
		}
		return node;
	}

	/**
	 * @param obj the object to visit. If a tree node is found for it, the node's user object is
	 * visited when it is a NamedObjectReference, and then each of the node's children is visited.
	 * Otherwise the outputs of the object are visited, and the object itself is visited as a
	 * reference when it is a NamedObjectReference.
	 * 
	 * @throws PathFoundException if the target is reached or the object is found to be in a cycle
	 * (i.e., it is already on the context stack).
	 */
	public void visit(Object obj) throws PathFoundException {
		if (obj.equals(target)) throw new PathFoundException();
		// Meeting any object already on the path also ends the walk, so every cycle is reported,
		// not only one through the target.
		if (context.contains(obj)) throw new PathFoundException();
		context.push(obj);

		OutputMutableTreeNode node = findTreeNode(obj);
		if (node != null) {
			if (node.equals(target)) throw new PathFoundException();
			// newUserObject must not return null for any tree node.
			Object userObject = node.newUserObject();
			if (userObject.equals(target)) throw new PathFoundException();
			if (userObject instanceof NamedObjectReference) {
				visitReference((NamedObjectReference)userObject);
			}
			Enumeration children = node.children();
			while (children.hasMoreElements()) {
				visit(children.nextElement());
			}
		} else {
			if (obj instanceof OutputProvider) {
				Iterator outputs = ((OutputProvider)obj).getOutputs();
				while (outputs.hasNext()) {
					visit(outputs.next());
				}
			}
			if (obj instanceof NamedObjectReference) {
				visitReference((NamedObjectReference)obj);
			}
		}
		context.pop();
	}

	protected void visitReference(NamedObjectReference ref) throws PathFoundException {
		// The reference is refreshed against the panel's names before it is resolved. An
		// unresolved reference ends that branch.
		if (panel != null) ref.refresh(panel);
		NamedObject actual = ref.getNamedObject();
		if (actual != null) {
			// When the resolved object has a tree node, the walk goes through the node so that its
			// children are visited too.
			OutputMutableTreeNode node = findTreeNode(actual);
			if (node == null) {
				visit(actual);
			} else {
				visit(node);
			}
		}
	}

}
