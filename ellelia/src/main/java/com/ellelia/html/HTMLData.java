package com.ellelia.html;

import com.ellelia.gui.AdaptorFactory;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A parsed document held as a singly linked node list starting at top. It also keeps separate
 * entry points for text, special and comment nodes, plus a map from lowercase tag name to the
 * first BeginAnchor with that name.
 */
public class HTMLData {

    /** The HTML document type. */
    protected int type;

    /** Bookmark to the top of the HTML document. */
    protected HTMLNode top;

    /** Bookmark to the top of all the HTMLText nodes. */
    protected HTMLText text;

    /** Bookmark to the top of all the HTMLSpecial nodes. */
    protected HTMLSpecial special;

    /** Bookmark to the top of all the HTMLComment nodes. */
    protected HTMLComment comment;

    /** 
     * A mapping of all uniquely encountered tags to the first BeginAnchor
     * node that represents the tag.  Used by tag().
     */
    protected Map<String, BeginAnchor> hash;

    /** a list of taglibs encountered in the HTML */
    protected List<String> taglibPrefixes;

    /**
     * Starts false in the constructor and changes only through setHasOverlaps().
     */
    protected boolean hasOverlaps;

    /** page encoding */
    protected String encoding;

    private static final String NL_META = "META";
    private static final String NL_SET_COOKIE = "Set-Cookie";
    private static final String NL_SET_COOKIE2 = "Set-Cookie2";
    private static final String NL_HTTP_EQUIV = "http-equiv";
    private static final String NL_CONTENT = "CONTENT";



    /**
     * Creates an HTMLData instance from a parsed HTML document.
     */
    public HTMLData(HTMLNode top, HTMLText text, HTMLSpecial special,
        HTMLComment comment, Map<String, BeginAnchor> hash, int type,
        List<String> taglibPrefixes, String encoding) {
        this.top = top;
        this.text = text;
        this.special = special;
        this.comment = comment;
        this.hash = hash;
        this.type = type;
        this.taglibPrefixes = taglibPrefixes;
        this.encoding = encoding;
        hasOverlaps = false;
    }


    public void setHasOverlaps(boolean b) {
    	hasOverlaps = b;
    }


    public boolean getHasOverlaps() {
    	return hasOverlaps;
    }


    /**
     * Finds the first tag with the given name in this HTML document.
     */
    public final BeginAnchor tag(String name) {
        // Lookup keys are lowercase, so the name is lowercased first. A tag that never occurs
        // returns null.
        return hash.get(name.toLowerCase());
    }


    /**
     * Finds the first tag with the given name in this HTML document.
     * This variant is used only when the given name is for sure in all
     * lowercase.
     */
    public final BeginAnchor _tag(String name) {
        return hash.get(name);
    }


    /**
     * @return the set of HTMLText nodes in this HTML document
     */
    public final HTMLText text() {
        return text;
    }


    /**
     * @return the first node of this HTML document
     */
    public final HTMLNode top() {
        return top;
    }


    /*
     * for setting the first node of this HTML document.
     */
    public final void setTop(HTMLNode top) {
        this.top = top;
    }


    /**
     * @return the set of HTMLComment nodes in this HTML document
     */
    public final HTMLComment getComments() {
        return comment;
    }


    public final HTMLSpecial getSpecial() {
        return special;
    }


    /**
     * Mirrors the flat node list as a Swing tree. A BeginAnchor with an end node becomes the
     * parent of everything up to that end node. For example, <ul><li>x</li></ul> gives ul > li >
     * x. Whitespace-only text is skipped.
     */
    public void createNodes(DefaultMutableTreeNode top, AdaptorFactory factory) {
        DefaultMutableTreeNode curr = top;
        HTMLNode end = null;
        // The stacks save the outer parent and the outer end node, so both are restored when a
        // nested element closes.
        Stack<DefaultMutableTreeNode> currStack = new Stack<>();
        Stack<HTMLNode> endStack = new Stack<>();
        for (HTMLNode t = this.top; t != null; t = t.getNext()) {
            // The end node itself is never added to the tree; reaching it only pops back to the
            // enclosing parent.
            if (t == end) {
                curr = currStack.pop();
                end = endStack.pop();
            } else if (!(t instanceof HTMLText) ||
                       t.getBody().trim().length() != 0) {
                DefaultMutableTreeNode node = factory.create(t);
                curr.add(node);
                if (t instanceof BeginAnchor) {
                    BeginAnchor b = (BeginAnchor)t;
                    // A BeginAnchor without an end node is added as a leaf and does not change the
                    // current parent.
                    if (b.getEnd() != null) {
                        currStack.push(curr);
                        curr = node;
                        endStack.push(end);
                        end = b.getEnd();
                    }
                }
            }
        }
    }


    /**
     * Returns the summed size of all nodes of this HTML document.
     */
    int getSize() {
        // HTMLDataCache uses this total as the entry size. Every node counts, including end tags
        // and whitespace text.
        int size = 0;
        for (HTMLNode n = top; n != null; n = n.getNext())
            size += n.getSize();
        return size;
    }


    /**
     * Prints an internal representation of this HTML document.
     */
    public void dump() {
        HTMLDumper dumper = new HTMLDumper();
        for (HTMLNode n = top; n != null; n = n.getNext()) {
            if (n != null)
                n.accept(dumper);
            else 
                System.out.println(n);
        }
    }


    /**
     * Prints this HTML document.
     */
    public void reconstruct() throws IOException {
        PrintWriter pw = new PrintWriter(
            URLUtil.createOutputStreamWriter(System.out, encoding));
        reconstruct(pw);
        pw.flush();
    }


    /**
     * Prints this HTML document.
     */
    public void reconstruct(PrintWriter pw) {
        reconstruct(pw, new HTMLReconstructor(pw));
    }


    /**
     * Prints this HTML document.
     */
    public void reconstruct(PrintWriter pw, HTMLVisitor visitor) {
        for (HTMLNode n = top; n != null; n = n.getNext()) {
            if (n != null)
                n.accept(visitor);
            else 
                pw.println(n);
        }
    }


    /**
     * Prints this HTML document.
     */
    public void reconstruct(OutputStream os) throws IOException {
        //To get the correct character encoding mapping
        OutputStreamWriter osw = 
            URLUtil.createOutputStreamWriter(os, encoding);
        
        // Closing the PrintWriter flushes it and also closes osw and os. The caller's stream is
        // therefore closed after this call.
        PrintWriter clp = null;

        try {
        	clp = new PrintWriter(osw);
            reconstruct(clp);
        } finally {
            if (clp != null) {
                clp.close();
            }
        }        
    }
    
    /**
     * Apply the visitor's visit method to each node in the HTML.
     */
    public void accept(HTMLVisitor v) {
        for (HTMLNode n = top; n != null; n = n.next)
            n.accept(v);
    }


    /**
     * Returns an enumerator of all nodes contained in this document.
     */
    public Enumeration<HTMLNode> elements() {
        return new HTMLEnumerator(top);
    }


    /**
     * Returns an enumerator of all begin tags with the given type.
     */
    public Enumeration<BeginAnchor> elements(String type) {
        return new TagEnumerator(tag(type));
    }


    /**
     * Fix HTML node links to reflect proper document node structure.
     * Overlap information is cleared before rebuilding.
     */
    public void rebuild() throws InterruptedException {
        // Overlap links are cleared first so that stale ones from an earlier pass cannot survive
        // the rebuild and be reported by isWellFormed().
        for (HTMLNode n = top; n != null; n = n.getNext()) {
            if (n instanceof BeginAnchorOL) {
            	((BeginAnchorOL)n).setOverlap(null);
            }
        }
        HTMLDataRebuilder hdr = new HTMLDataRebuilder();
        hdr.rebuild(this);
    }


    /**
     * Returns this HTML document as a stream of characters.
     */
    public InputStream getStream() throws IOException {
    	String data = getData();
        // Encodes with the same charset that getData() used to decode. A null encoding falls back
        // to the platform default on both sides.
        return new ByteArrayInputStream(encoding != null ? 
        		    data.getBytes(encoding) : data.getBytes());
    }


    /**
     * Returns this HTML document as a String. 
     */
    public String getData() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        reconstruct(baos);
        // Decodes with the charset reconstruct(OutputStream) wrote with, so the text round-trips
        // unchanged.
        return encoding != null ? baos.toString(encoding) : baos.toString();
    }


    /**
     * Returns the String contents of this file suitable for writing out
     * during debugging. This version explicitly does not throw exceptions;
     * it returns null if the data cannot be produced.
     */
    public String getDebugData() {
        try {
            return getData();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns this HTML documents type.
     */
    public int getType() {
        return type;
    }


    /**
     * Checks if everything looks well formed.  If any node has no NODE_END,
     * then this document is not well formed.
     * Also checks for overlapping tags and content before the DOCTYPE.
     */
    public boolean isWellFormed() {
        return isWellFormed(null, false);
    }


    /**
     * Checks if everything looks well formed.  If any node has no NODE_END,
     * then this document is not well formed.
     * Also checks for overlapping tags and content before the DOCTYPE.
     * Logs the error(s).
     *
     * @param   logger  if non-null, used to log any errors (else its a no-op).
     * @param   showAll If true, then continue processing if error encountered.
     *                  If false, then return as soon as first error is detected.
     */
    public boolean isWellFormed(HTMLErrorLogger logger, boolean showAll) {
        return isWellFormed(logger, showAll, true);
    }


    /**
     * Checks if everything looks well formed.  If any node has no NODE_END,
     * then this document is not well formed.
     * Also checks for overlapping tags and content before the DOCTYPE.
     * Logs the error(s).
     *
     * @param   logger  if non-null, used to log any errors (else its a no-op).
     * @param   showAll If true, then continue processing if error encountered.
     *                  If false, then return as soon as first error is detected.
     * @param   requireEnd if true, begin tags without an end tag are errors.
     */
    public boolean isWellFormed(HTMLErrorLogger logger, boolean showAll,
        boolean requireEnd) {
        // The DOCTYPE tag should be the top most node in the document.

        boolean atTop = true;
        boolean ret = true;

        // While atTop, leading "<?" tags are skipped, along with comments, scriptlets,
        // whitespace-only text and a lone BOM. A DOCTYPE found here ends the top phase without any
        // check. The first other BeginAnchor or non-blank text triggers the DOCTYPE-after-content
        // check once.
        for (HTMLNode n = top; n != null;) {
            if (n instanceof com.ellelia.html.BeginAnchor) {
                if (atTop) {
                    if (n.getBody().startsWith("<?")) {
                        n = n.getNext();
                        continue;
                    } else if (((BeginAnchor)n).getID() == 
                               HTMLConstants.DOCTYPE) {
                        n = n.getNext();
                        atTop = false;
                        continue;
                    }
                    checkForDoctypeAfterNode(n, logger);
                    atTop = false;
                }
                // Self-closing tags are exempt from needing an end node.
                if (requireEnd && ((BeginAnchor)n).getEnd() == null && 
                    !((BeginAnchor)n).isSelfClosing()) {
                    if (logger != null)
                        logger.accept(
                            new HTMLStructureError(
                                n,
                                HTMLLocalizationConstants.get("missing.end.tag")));
                    // With showAll false the first error returns immediately. Otherwise ret stays
                    // false and the scan continues, so every error is logged.
                    if (!showAll)
                        return false;
                    else
                        ret = false;
                }
                if (n instanceof BeginAnchorOL) {
                	if (((BeginAnchorOL)n).getOverlap() != null) {
                		BeginAnchor b = ((BeginAnchorOL)n).getOverlap();
                        if (logger != null)
                            logger.accept(new HTMLOverlapError(n, b));
                        if (!showAll)
                            return false;
                        else
                            ret = false;
                	}
                } else {
                    AppLogger.firewall("");
                }
            } else if (atTop) {
            	if (n instanceof HTMLText) {
        			String body = n.getBody().trim();
        			if (body.length() > 0) {
                    	if (body.length() != 1 ||
        			        body.charAt(0) != 65279) { // 0xfeff -- ignore the BOM character
 		            		checkForDoctypeAfterNode(n, logger);
		                	atTop = false;
        				}
        			}
                } else if (!((n instanceof com.ellelia.html.HTMLComment) ||
                	         (n instanceof com.ellelia.html.HTMLScriptlet))) {
                	atTop = false;
                }
            }
            n = n.getNext();
        }
        return ret;
    }


    /**
     * If there is a DOCTYPE tag found after the first node, then log an
     * error, since the DOCTYPE declaration must come before the root element.
     */
    private void checkForDoctypeAfterNode(HTMLNode firstNode,
        HTMLErrorLogger logger) {
        // Scans only the nodes after firstNode and logs at most one error, against firstNode.
        // Without a logger the scan has no effect.
        boolean hasDoctype = false;
        for (HTMLNode node = firstNode.getNext(); node != null;
             node = node.getNext()) {
            if (node instanceof com.ellelia.html.BeginAnchor) {
                if (((BeginAnchor)node).getID() == HTMLConstants.DOCTYPE) {
                    hasDoctype = true;
                    break;
                }
            }
        }
        if (hasDoctype && logger != null)
            logger.accept(
                new HTMLStructureError(
                    firstNode,
                    HTMLLocalizationConstants.get("content.before.doctype")));
    }


    /**
     * Determines whether or not the specified begin anchor node represents a
     * JSP tag. There are two types of JSP tags to check against:
     * <li>&lt;jsp:</li>
     * <li>custom tags (e.g. &lt;x_tags:)</li>
     */
    public boolean isJSPTag(BeginAnchor node) {
        return HTMLUtil.hasJSPTag(node.getTag(), taglibPrefixes);
    }


    /**
     * Determines whether or not the specified (suspected) attribute is a
     * JSP call (either &lt;%=...%&gt; or &lt;custom_tag:...&gt;) and therefore
     * shouldn't be checked.
     */
    public boolean isJSPAttribute(String token) {
        // "<%..." is always a JSP call. Otherwise the text after "<" is matched against the taglib
        // prefixes. A lone "<" or text without "<" returns false.
        if (token.startsWith("<") && token.length() > 1) {
            if (token.charAt(1) == '%') {
                return true;
            }

            return HTMLUtil.hasJSPTag(token.substring(1, token.length()),
                taglibPrefixes);
        }
        return false;
    }


    /**
     * Set the InsertInfo into all HTMLNodes in this data.
     */
    public void setInsertInfo(InsertInfo info) {
        // Every node receives the same InsertInfo instance.
        Enumeration<HTMLNode> enumr = elements();
        while (enumr.hasMoreElements()) {
            HTMLNode node = enumr.nextElement();
            node.setInsertInfo(info);
        }
    }


    public String getEncoding() {
        return encoding;
    }


    /**
     * Returns the CONTENT values of META tags whose http-equiv is
     * Set-Cookie or Set-Cookie2.
     */
    public Vector<String> getMetaCookies() {
        Vector<String> cookies = new Vector<>();
        // elements() goes through tag(), so the "META" lookup is lowercased. The http-equiv value
        // is compared case-insensitively.
        Enumeration<BeginAnchor> enumr = elements(NL_META);
        while (enumr.hasMoreElements()) {
            BeginAnchor ba = enumr.nextElement();
            if (NL_SET_COOKIE.equalsIgnoreCase(ba.tokenValue(NL_HTTP_EQUIV)) ||
            	NL_SET_COOKIE2.equalsIgnoreCase(ba.tokenValue(NL_HTTP_EQUIV))) {
                String text = ba.tokenValue(NL_CONTENT);
                cookies.add(text);
            }
        }
        return cookies;
    }


    /**
     * A convenience method to unlink a tag together with everything up to
     * and including its END tag.
     */
    public void removeTag(BeginAnchor tag) {
        // Only the main next chain is relinked. The predecessor, or top, skips straight past the
        // tag's end node, and the text, comment and tag-map bookmarks are left as they are. The
        // tag must have an end node. If the tag is neither found nor top, nothing changes.
        HTMLNode prev = getPrevious(tag);
        if (prev != null) {
            prev.next = tag.getEnd().next;
        } else if (tag != null && tag.equals(top)) {
            top = tag.getEnd().next;
        }
    }


    /**
     * This method gets the previous node of the given one.
     */
    private HTMLNode getPrevious(HTMLNode n) {
        // Linear scan from top. Returns null when n is top or is not in the list.
        HTMLNode next = null;
        for (next = top; next != null; next = next.next) {
            if (next.next != null && next.next.equals(n))
                break;
        }
        return next;
    }
}
