package com.ellelia.html;

/**
 * An HTMLText instance represents a group of contiguous CDATA.
 *
 * @see WordReader
 */
public class HTMLText extends HTMLNode {
    /**
     * Next text node in this list, or null at the end; it is kept apart from the special-block
     * list, so text runs can be walked alone.
     */
    protected HTMLText nextSimilar = null;
    /**
     * See the constructor for HTMLNode for description of the arguments.
     */
   public HTMLText (BeginAnchor parent, String body, int beginLine, int startOffset) {
	// Text nodes report token ID 0 and are dispatched to visit(HTMLText).
	super (parent, body, beginLine, startOffset);
    }
    /**
     * The next HTMLText instance in the list of similar nodes.
     *
     * @return A reference to the next node, or <B>null</B> if there is none.
     * @see HTMLComment, BeginAnchor, EndAnchor, HTMLSpecial, HTMLScript, HTMLScriptlet
     */
    public final HTMLText nextSimilar () { return nextSimilar; }
    /**
     * Sets the next HTMLText instance in the list of similar nodes.
     *
     * @see HTMLComment BeginAnchor EndAnchor HTMLSpecial HTMLScript HTMLScriptlet HTMLStyle
     */
    public final void nextSimilar (HTMLText next) { nextSimilar = next; }
    /**
     * Causes an HTMLVisitor to visit this node.
     */
    public void  accept (HTMLVisitor visitor) { visitor.visit (this); }
    /**
     * Returns the token ID of the node.
     * @see NodeSymbols
     */
    public int getID () { return TEXT; }
}
