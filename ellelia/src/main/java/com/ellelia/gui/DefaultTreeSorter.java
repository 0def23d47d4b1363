package com.ellelia.gui;

import com.ellelia.util.Sorter;

import javax.swing.tree.TreePath;

/**
 * Orders tree paths so that the ones whose last component is a single
 * character come first
 */
class DefaultTreeSorter implements Sorter {
	@Override
	public int compare(Object a, Object b) {
		// Any argument that is not a TreePath compares as 1.
		if (!(a instanceof TreePath) || !(b instanceof TreePath)) {
			return 1;
		}

		String c1 = ((TreePath) a).getLastPathComponent().toString(), c2 = ((TreePath) b).getLastPathComponent()
				.toString();

		// Gives -1 only when a's last component is one character and b's is not. Every other pair
		// gives 1, including two one-character names.
		if (c1.length() == 1 && c2.length() != 1) {
			return -1;
		} else {
			return 1;
		}
	}
}
