/*
 * Yields the ancestors of a node, nearest parent first, up to the root. The starting node itself
 * is never returned.
 */
package com.ellelia.html;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ContextEnumerator implements Enumeration<HTMLNode>
{

    HTMLNode node;

    public ContextEnumerator (HTMLNode node)
    {
        this.node = node.getParent ();
    }

    public boolean hasMoreElements ()
    {
        if (node != null)
            return true;
        return false;
    }

    public HTMLNode nextElement ()
    {
        if (node == null)
            throw new NoSuchElementException("ContextEnumerator");

        HTMLNode ret = node;

        // Advancing before returning lets hasMoreElements turn false once a node whose parent is
        // null has been returned.
        node = node.getParent ();

        return ret;
    }

}
