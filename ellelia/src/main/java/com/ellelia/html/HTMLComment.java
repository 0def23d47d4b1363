/*
 * A comment node in the parsed HTML chain that reports the HTMLCOMMENT ID and is passed to
 * visitors through visit; nextSimilar links it to another HTMLComment node.
 */
package com.ellelia.html;

public class HTMLComment
extends HTMLNode {

    protected HTMLComment nextSimilar = null;


    public HTMLComment(BeginAnchor parent, String body, int line, int size) {
        super(parent, body, line, size);
    }


    public void accept(HTMLVisitor v) {
        v.visit(this);
    }


    public final HTMLComment nextSimilar() {
        return nextSimilar;
    }


    public final void nextSimilar(HTMLComment next) {
        nextSimilar = next;
    }


    public int getID() {
        return HTMLConstants.HTMLCOMMENT;
    }
}
