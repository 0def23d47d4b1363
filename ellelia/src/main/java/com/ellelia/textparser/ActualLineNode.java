/*
 * Holds one line number, the text nodes found on that line in the order they were added, and a
 * link to the next line, so lines form a chain that ends at a null next.
 */
package com.ellelia.textparser;

import java.util.Enumeration;
import java.util.Vector;

public class ActualLineNode implements LineNode {

    int line;
    Vector nodes;
    LineNode next;
    
    public ActualLineNode(int l) {
        this.line = l;
        this.nodes = new Vector();
        this.next = null;
    }

    public int getLine() {
        return line;
    }

    public void setNext(LineNode n) {
        next = n;
    }

    public LineNode getNext() {
        return next;
    }

    public void add(TextNode node) {
        nodes.add(node);
    }
    
    public Enumeration elements() { return nodes.elements(); }
    
    public String toString() {
        return Integer.toString(line);
    }
}
