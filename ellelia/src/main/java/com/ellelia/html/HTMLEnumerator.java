package com.ellelia.html;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * HTMLEnumerator enumerates over the nodes in an HTMLData.
 */
public class HTMLEnumerator implements Enumeration<HTMLNode> {
    HTMLNode node;

    /**
     * Construct an HTMLEnumerator starting at the given HTMLNode.
     */
    public HTMLEnumerator(HTMLNode node) {
        this.node = node;
    }

    /**
     * Determine if the HTMLData has more elements to enumerate.
     */
    public boolean hasMoreElements() {
        // True while a current node remains; a null start node gives an empty enumeration.
        if (node != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the next HTMLNode in the HTMLData.
     * @return HTMLNode the next node.
     * @throws NoSuchElementException if there is none.
     */
    public HTMLNode nextElement() {
        if (node == null) {
            throw new NoSuchElementException("HTMLEnumerator");
        } else {
            HTMLNode ret = node;
            // Advances before returning, so the following call reads the getNext() link as it
            // stands at that time.
            node = node.getNext();
            return ret;
        }
    }
}
