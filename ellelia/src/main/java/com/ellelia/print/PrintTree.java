/*
 * Builds a text outline of a JTree's model depth first, one node per line, indented by tabSize
 * spaces for each level, including the root.
 */
package com.ellelia.print;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
* Converts a JTree to a text string indented with spaces.
*
*/
public class PrintTree {
	public static int tabSize = 3;
	private StringBuffer text = new StringBuffer();
	private StringBuffer tab = new StringBuffer();

	public PrintTree(JTree tree) {
		load((TreeNode) tree.getModel().getRoot());
	}

	public String getText() {
		return text.toString();
	}

	private void load(TreeNode node) {
		for (int j = 0; j < tabSize; j++) {
			tab.append(" ");
		}
		text.append(tab.toString() + node.toString() + "\n");
		for (int i = 0; i < node.getChildCount(); i++) {
			load(node.getChildAt(i));
		}
		// Removes the spaces added on entry, restoring the parent's indent.
		tab.replace(0, tabSize, "");
	}

}
