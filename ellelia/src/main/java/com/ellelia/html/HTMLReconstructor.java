/*
 * Visitor that prints each visited node's string form to a PrintWriter, reproducing the nodes in
 * visit order.
 */
package com.ellelia.html;

import java.io.PrintWriter;

public class HTMLReconstructor implements HTMLVisitor {
    protected PrintWriter pw;

    /**
     * This default writer does not autoflush, so pw must be flushed before output appears.
     */
    public HTMLReconstructor () { this (new PrintWriter (System.out)); }
    public HTMLReconstructor (PrintWriter pw) {
	this.pw = pw;
    }
    public void visit (BeginAnchor node) { pw.print (node); }
    public void visit (EndAnchor node) { pw.print (node); }
    public void visit (HTMLComment node) { pw.print (node); }
    public void visit (HTMLText node) { pw.print (node); }
    public void visit (HTMLSpecial node) { pw.print (node); }
}
