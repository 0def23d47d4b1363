package com.ellelia.textparser;

import com.ellelia.util.LineProvider;

/** 
 * A TextNode corresponds to a tokenized chunk of input text. We
 * construct closure trees for tokenized text via TextNode
 * parent/sibling relationships.
 *
 * We connect the TextNode 'start/end of line' relationships through
 * LineNode objects.
 *
 * Text can be tokenized and transformed to a chain of TextNode 
 * objects using a {@link TextParser}
 *
 */
public class TextNode implements LineProvider {

    /** a reference to the node's corresponding line node */
    protected LineNode startLine; 

    /** a reference to the node's last corresponding line node */
    protected LineNode endLine;

    /** the character in the line where this node begins */
    protected int startColumn;

    /** the character in the line where this node ends */
    protected int endColumn;

    /** the type of text node this is (defined by the given TextParser) */
    protected int type;

    /** this node's value */
    protected String value;

    /** this node's parent TextNode */
    protected TextNode parent = null;

    /** this node's sequential sibling TextNode */
    protected TextNode next = null;

    protected TextNode(TextNode node) {
        copy(node);
    }

    /**
     * The buffer's current contents are copied, so later changes to the buffer do not affect this
     * node.
     */
    public TextNode(StringBuffer b, int t) {
        this(b.toString(), t);

    }

    public TextNode(String v, int t) {
        value = v;
        type = t;
    }

    /** 
     * @return the line number for the node */
    public int getLine() { 
        // A node with no start line reports line 0.
        if (startLine == null) return 0;
        return startLine.getLine(); 
    }

    /** 
     * @return the line on which this node begins 
     */
    public LineNode getStartLine() { 
        return startLine; 
    }

    /** @return the column on which the node begins */
    public int getStartColumn() { return startColumn; }

    /** 
     * @return the last line over which this node appears 
     */
    public LineNode getEndLine() { 
        return endLine; 
    }

    /** @return the column on which the node ends */
    public int getEndColumn() { return endColumn; }

    /** @return the node's parent */
    public TextNode getParent() { return parent; }

    public String toString() { return value; }

    public void setOffsets(LineNode sl, int so, LineNode el, int eo) {
        startLine = sl;
        startColumn = so;
        endLine = el;
        endColumn = eo;
    }

    public void setOffsets(TextNode orig) {
        // A null source leaves the offsets unchanged.
        if (orig != null) {
            startLine = orig.startLine;
            startColumn = orig.startColumn;
            endLine = orig.endLine;
            endColumn = orig.endColumn;
        }
    }

    public void setNext(TextNode n) { next = n; }

    /** @return the node's sibling */
    public TextNode getNext() { return next; }

    public int getType() { return type; }
    public void setType(int t) { type = t; }

    /** Set this node's parent to the given up node */
    public final void setParent(TextNode up) { parent = up; }
    
    /**
     * The copy is shallow and shares its lines, parent and next sibling with the source.
     */
    public Object clone() { return new TextNode(this); }
    protected void copy(TextNode n) {
        // A null source clears the node: references become null, and the columns and type become
        // -1.
        if (n == null) {
            this.startLine = null;
            this.endLine = null;
            this.startColumn = -1;
            this.endColumn = -1;
            this.type = -1;
            this.value = null;
            this.parent = null;
            this.next = null;
        }
        else {
            this.startLine = n.startLine;
            this.endLine = n.endLine;
            this.startColumn = n.startColumn;
            this.endColumn = n.endColumn;
            this.type = n.type;
            this.value = n.value;
            this.parent = n.parent;
            this.next = n.next;
        }
    }

    /**
     * Link new node onto the sibling list of our node.
     */
    public void chainon(TextNode t) {
	    // This walks to the end of the sibling list starting from this node, so the cost grows
	    // with its length. Any siblings already linked after t come along with it.
	    TextNode n = this;
	    while (n.next != null) { n = n.next; }
	    n.next = t;
    }
    
    /**
     * Iterate over the given node's nodes and set the parent
     * of each to the given parent.
     */
    public static void setParents(TextNode node, TextNode parent) {
        // Only the sibling chain is updated; the bodies of enclosing nodes keep their own parents.
        while (node != null) {
            node.setParent(parent);
            node = node.getNext();
        }
    }
}
