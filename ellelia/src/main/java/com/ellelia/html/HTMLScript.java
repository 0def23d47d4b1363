package com.ellelia.html;

/**
 * The purpose of HTMLScript is to separate &lt;script&gt;...&lt;/script&gt; blocks from other HTML.
 *
 * @see HTMLSpecial
 */
public class HTMLScript extends HTMLSpecial {
    /**
     * See the constructor for HTMLNode for description of the arguments.
     */
    public HTMLScript (BeginAnchor parent, String body, int beginLine, int startOffset) {
	super (parent, body, beginLine, startOffset);
    }
    /**
     * Fixed token ID that tells script nodes apart from other special blocks.
     */
    public int getID () { return SCRIPTTEXT; }
}
