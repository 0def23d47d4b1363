package com.ellelia.html;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * TagEnumerator enumerates an HTML tag using the chain of BeginAnchor.nextSimilar()s.
 *
 * @see BeginAnchor#nextSimilar()
 */
public class TagEnumerator implements Enumeration<BeginAnchor> {
    /**
     * Next node to return; null means the enumeration is finished. Advancing follows nextSimilar,
     * so the chain is read as it stands, not copied.
     */
    BeginAnchor node;

    /**
     * Constructs a TagEnumerator to enumerate the BeginAnchor.nextSimilar() chain
     * starting with the first argument.
     */
    TagEnumerator (BeginAnchor n) { node = n; }

    /**
     * @return true if there are more similar HTML tags
     * @see java.util.Enumeration#hasMoreElements()
     */
    public boolean hasMoreElements () { if(node!=null) return true; else return false; }

    /**
     * Returns a reference to the next similar node.
     * If there are no more similar nodes, throws a NoSuchElementException.
     *
     * @return the next element in this enumeration.
     * @throws NoSuchElementException if this enumeration object have no more elements.
     * @see java.util.Enumeration#nextElement()
     * @see java.util.NoSuchElementException
     */
    public BeginAnchor nextElement () {
	if (node == null) {
	    throw new NoSuchElementException ("TagEnumerator");
        }
	BeginAnchor ret = node;
	// The walk advances before returning, so relinking a returned node afterwards does not change
	// what comes next.
	node = node.nextSimilar();
 	return ret;
    }
}
