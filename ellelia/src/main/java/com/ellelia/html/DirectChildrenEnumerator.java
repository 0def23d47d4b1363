package com.ellelia.html;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Provides an enumeration of the direct child elements (nodes/tags/text) of 
 * a BeginAnchor.  That means the items directly inside this--- not grand children
 */
public class DirectChildrenEnumerator implements Enumeration<HTMLNode>
{
    BeginAnchor top;
    HTMLNode node;

    DirectChildrenEnumerator (BeginAnchor tag)
    {
        // A self-closing tag has no children, so the enumeration is empty.
        top = tag;
        if (tag.isSelfClosing())
        {
            node = null;
        } else
            node = top.getNext ();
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
            throw new NoSuchElementException("DirectChildrenEnumerator");
        HTMLNode ret = node;
        if (node instanceof BeginAnchor)
        {
            BeginAnchor ba = (BeginAnchor) node;
            if (ba.isSelfClosing())
            {
                // if we get one of those tricky anomalies one can
                // find in GUIs like boolean="false >" then skip it.
                node = node.getNext ();
            } else
            {
                // A begin tag with no end is still returned, and its contents are then listed as
                // siblings.
                if (ba.getEnd () == null)
                {
                    AppLogger.firewall ("");
                    node = node.getNext ();
                } else
                {
                    HTMLNode end = ba.getEnd ();
                    /* skip the whole sub tree */
                    /* Skip everything and stop on the
                       closing anchor for this BeginAnchor or until the end
                       of this doc is reached. */
                    while ((node != null) &&
                           (node != end) &&
                           (node != top.getEnd ()))
                    	{                        
                        node = node.getNext ();
                    	}
                    if (node == end)
                        node = node.getNext ();
 			// return node that is right after the end
 			if (node == top.getEnd())
 			{// this node is a matching end node for
 			// the parent of this Enumeration
 			
 			node = null;
 			}
                }
            }
        } else
        { // if not an anchor then just get the adjascent node
            node = node.getNext ();
 			// Reaching the parent's end tag ends the enumeration; that end tag is never returned.
 			if (node == top.getEnd())
 			{// this node is a matching end node for
 			// the parent of this Enumeration
 			
 			node = null;
 			}
        }
        return ret;
    }
}
