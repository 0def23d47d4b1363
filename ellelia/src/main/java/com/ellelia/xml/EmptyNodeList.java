package com.ellelia.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Provides an empty node list.*/
public class EmptyNodeList implements NodeList {

	public int getLength() {
		return 0;
	}

	/**
	 * Every index is out of range, so item always returns null.
	 */
	public Node item(int index) {
		return null;
	}
}
