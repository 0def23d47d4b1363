package com.ellelia.html;

/**
 * Parses &lt;style&gt;...&lt;/style&gt; blocks and places the entire block as if it was a node in the HTML/XML.
 *
 * @see HTMLNode NodeSymbols
 */
public class HTMLStyle extends HTMLSpecial {
    /**
     * HTMLStyle constructor
     *
     * @param parent	Parent is the nearest enclosing tag that encompasses the HTMLNode.
     * @param body	Body of the node.
     * @param beginLine	The line number in the document where the HTMLNode starts.
     * @param startOffset	The offset in the document where the HTMLNode starts.
     */
    public HTMLStyle (BeginAnchor parent, String body, int beginLine, int startOffset) {
	// All arguments go unchanged to HTMLSpecial. The token ID 170 separates styles from scripts
	// (169) and scriptlets (172).
	super (parent, body, beginLine, startOffset);
    }

    /**
     * Returns the token ID of the node. 
     * @see NodeSymbols
     */
    public int getID () { return STYLETEXT; }
}
