package com.ellelia.html;

import com.ellelia.net.URLUtil;

import java.io.IOException;
import java.io.Reader;

/**
 * MetaCharsetReader is an HTML reader that looks for charset=[charset-name]
 * within a meta tag.
 *
 * @see HTMLReader
 */
public class MetaCharsetReader extends HTMLDataReader {
    /**
     * Tag and attribute names, compared via equalsIgnoreCase
     */
    private static final String NL_HEAD			= "head";
    private static final String NL_HTTP_EQUIV		= "http-equiv";
    private static final String NL_CONTENT_TYPE		= "Content-Type";
    private static final String NL_CONTENT		= "content";

    private String charset;

    public MetaCharsetReader () {
	// No data target is given; init is overridden below, so nothing is set up.
	super (null);
    }

    /**
     * Overridden to do no initialization.
     */
    protected void init () {}

    /**
     * Parses the charset in the HTML.
     *
     * @return This value is the charset specified in the HTML code
     * @throws java.io.IOException if reading input fails
     * @throws java.lang.InterruptedException if the thread is interrupted
     * @see HTMLReader NodeSymbols
     */
    public String parseCharset ( Reader r ) throws IOException, InterruptedException {
	// Returns null unless an http-equiv Content-Type meta tag with a usable charset is seen before
	// parsing stops.
	parse (r, null);
        return charset;
    }

    protected HTMLNode doBeginAnchor (StringBuffer word, int pos, int len) {
	HTMLNode node = super.doBeginAnchor (word, pos, len);

	if (node instanceof BeginAnchor && node.getID () == META) {
	    BeginAnchor ba = (BeginAnchor)node;
	    String httpEquiv = ba.getAttribute (NL_HTTP_EQUIV);
	    // The http-equiv match ignores case; the trimmed content value is handed to URLUtil to
	    // pull out the encoding.
	    if (httpEquiv != null && httpEquiv.equalsIgnoreCase (NL_CONTENT_TYPE)) {
		String content = ba.getAttribute (NL_CONTENT);
		if (content != null) {
                    content = content.trim();
                    charset = URLUtil.getEncodingFromContentType (content);
                    if (charset != null) {
                        // We have gathered what we want, so return null.
                        return null;
                    }
                }
            }
	}
	return node;
    }

    protected HTMLNode doEndAnchor (StringBuffer word, int pos, int len) {
	HTMLNode node = super.doEndAnchor (word, pos, len);
	if (node instanceof EndAnchor) {
	    String endTagBody = node.getBody ().trim ();
	    // The trimmed body must start with two characters and end with one; for example "</ head
	    // >" gives "head".
	    String endTagBodyStripped = endTagBody.substring (2, endTagBody.length () - 1).trim ();
	    if (endTagBodyStripped.equalsIgnoreCase (NL_HEAD)) {
		// End of the head; nothing more to gather, so return null.
		return null;
	    }
	}
	return node;
    }
}
