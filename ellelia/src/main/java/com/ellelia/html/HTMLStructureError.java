/*
 * Pairs a node with a message; toString and getLine both read the node's line, so node must not be
 * null.
 */
package com.ellelia.html;

public class HTMLStructureError {
    HTMLNode node;
    String msg;
    public HTMLStructureError (HTMLNode node, String msg) { this.node = node; this.msg = msg; }
    public HTMLNode getNode () { return node; }
    public String getMessage () { return msg; }
    public String toString () {
	return msg + ": " + node + " [" + node.getLine() + "]";
    }
    public int getLine () { return node.getLine(); }
}
