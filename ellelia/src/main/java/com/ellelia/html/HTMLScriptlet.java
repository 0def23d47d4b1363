package com.ellelia.html;

/**
 * HTMLScriptlet separates scriptlets, that is, blocks of the form &lt;?...?&gt;, from 
 * other HTML text.
 * 
 * @see HTMLSpecial
 */
public class HTMLScriptlet extends HTMLSpecial {
    /**
     * See the constructor for HTMLNode for description of the arguments.
     */
    public HTMLScriptlet (BeginAnchor parent, String body, int beginLine, int startOffset) {
	super (parent, body, beginLine, startOffset);
    }
    /**
     * Fixed token ID that tells scriptlet nodes apart from other special blocks.
     */
    public int getID () { return SCRIPTLET; }
}
