package com.ellelia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;

/** Finds the parent of a node.  Parsers do not typically return parents for attributes.
 * For attributes, document fragments, entities and notations the owner document is
 * traversed to find the parent. Tests are per == on the DOM node.
 */
public class NodeParentFinder extends XMLTraversal {
    
    /**
     * Stays null if the child is never reached during the traversal.
     */
    protected Node parent = null;
    protected Node child; 

    /** Find parent of a node.  
     * Attribute nodes are handled by traversing the owner document.
     * @param n the node to find the parent of.
     */    
    public NodeParentFinder(Node n) {
    	this.child = n;
        // The DOM gives these node types no parent node, so their owner document is searched
        // instead.
        if (!(this.child instanceof Attr) 
            && !(this.child instanceof DocumentFragment)
            && !(this.child instanceof Entity)
            && !(this.child instanceof Notation)) 
        	parent = this.child.getParentNode();
        else {
            // The node visited immediately before the child is taken as its parent. This relies on
            // the traversal reaching an attribute directly after its owner element.
            lastNode = n.getOwnerDocument();
            doVisit(lastNode);
        }
    }
    
    /** Convenience method; returns parent, or null.
     */
    final public Node getParent() { return parent; }

    protected Node lastNode;
    
    /** Remembers the previous node, so getParent works on all types of nodes.
     * We assume parent is never a text node, so attributes are retrieved correctly. 
     */
    public boolean action(Node n) {
            if (n==child)
                parent = lastNode;
            lastNode = n;
        // Returns true until the child has been found, and false from then on.
        return (parent==null ? true : false);
    }
}
