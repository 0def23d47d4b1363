package com.ellelia.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Prvides utility methods for a NodeList.
 */

public class NodeListUtil {
	/**
	 * Private constructor for class.Prevents instantiation of class.
	 */
	private NodeListUtil() {
		
	}
	/**
	 * Tests if a NodeList and an array of nodes have the same contents element-by-element
	 * based on identity comparisons of {@link Node} objects. This method will
	 * return <code>true</code> in a view numbers of situations as the
	 * following examples demonstrate:
	 * <p>
	 * <ul>
	 * <li> -- A NodeList with no nodes equals an empty array:
	 * <code>contentEquals(emptyNodeList)</code> is equal
	 * <li> -- A NodeList with no nodes is equal to just a <code>null</code>
	 * array: <code>contentEquals(emptyNodeList, (Node[]) null)</code> is equal
	 * <li> -- A NodeList with a node the same as that in the array is equal:
	 * <code>contentEquals(aNodeList, node)</code> is equal whenever
	 * <code>node.isSameNode(aNodeList.item(0))</code>
	 * </ul>
	 * </p>
	 * 
	 * @param nl
	 *            First node list to compare
	 * @param arr
	 *            Array of nodes to compare
	 * @return true if <code>nl</code> and <code>arr</code> have the same
	 *         length and each of the elements of one is "the same node" as its
	 *         counterpart in the other, false otherwise.
	 */
	public static boolean contentEquals(NodeList nl, Node... arr) {
		// A null list or a null array counts as length 0, so null, empty and zero-length all
		// compare equal.
		int l1 = (nl == null) ? 0 : nl.getLength();
		int l2 = (arr == null) ? 0 : arr.length;

		boolean ret = l1 == l2;

		// The loop never runs when the lengths differ, and it stops at the first mismatch.
		for (int i = 0; ret & i < l1; i += 1) {

			Node n1 = nl.item(i), n2 = arr[i];
			// Comparison is by node identity: two distinct nodes with identical content do not
			// match.
			ret = n1.isSameNode(n2);
		}
		return (ret);
	}

	/**
	 * Searches for the first occurrence of the given argument, testing for
	 * equality based on {@link Node#isSameNode}. 
	 * @param nl A NodeList to search
	 * @param obj the object to find.
	 * @return the index of the first occurrence of the argument in this list;
	 * 	returns <code>-1</code> if the object is not found.
	 */
	public static int indexOf(NodeList nl, Node obj) {
		int ret = -1;
		int l = (nl == null) ? 0 : nl.getLength();
		// The loop stops at the first match, so the lowest index is returned. A null list gives
		// -1.
		for (int i = 0; ret < 0 & i < l; i += 1) {
			Node n1 = nl.item(i);
			if (n1.isSameNode(obj))
				ret = i;
		}
		return (ret);
	}
}
