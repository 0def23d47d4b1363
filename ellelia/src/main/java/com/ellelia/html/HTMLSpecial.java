package com.ellelia.html;

/**
 * Base class for special blocks, such as scripts, scriptlets and styles,
 * that are kept as single nodes.
 *
 * @see HTMLScript HTMLScriptlet HTMLStyle
 */
public abstract class HTMLSpecial extends HTMLNode {
    /**
     * Link in a singly linked list of special blocks; null marks the end. All subclasses reach the
     * one visit(HTMLSpecial) method, so a visitor must test the subclass to tell scripts,
     * scriptlets and styles apart.
     */
    protected HTMLSpecial nextSpecial = null;

    /**
     * See the constructor for HTMLNode for description of the arguments.
     */
    public HTMLSpecial (BeginAnchor parent, String body, int beginLine, int startOffset) {
	super (parent, body, beginLine, startOffset);
    }
    /**
     * The next HTMLSpecial instance in the list of similar nodes.
     *
     * @return A reference to the next node, or <B>null</B> if there is none.
     * @see HTMLComment, BeginAnchor, EndAnchor, HTMLText, HTMLScript, HTMLScriptlet
     */
    public final HTMLSpecial nextSpecial () { return nextSpecial; }
    /**
     * Sets the next HTMLSpecial instance in the list of similar nodes.
     *
     * @see HTMLComment BeginAnchor EndAnchor HTMLText HTMLScript HTMLScriptlet HTMLStyle
     */
    public final void nextSpecial (HTMLSpecial next) { nextSpecial = next; }
    /**
     * Causes an HTMLVisitor to visit this node.
     */
    public void  accept (HTMLVisitor visitor) { visitor.visit (this); }
}
