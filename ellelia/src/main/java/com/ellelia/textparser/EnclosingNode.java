/*
 * A text node that owns a nested chain of child nodes through its body, and can find the line on
 * which its innermost trailing content ends.
 */
package com.ellelia.textparser;

/** 
 * A special TextNode to contain other objects.
 */
public class EnclosingNode extends TextNode {

    TextNode body;
    
    
    public EnclosingNode(String v, int type) {
        super(v, type);
        body = null;
    }
    
    public void setBody(TextNode node) {
        body = node;
    }
    
    public TextNode getBody() {
        return body;
    }
    
    /** 
     * Get the last {@link LineNode} nested inside this EnclosingNode.
     */
    public LineNode getLastNested() {
        // With no body, this node's own end line is used.
        if (body == null) return endLine;
        TextNode last = body;
        // Follows siblings to the end of each chain and descends into a last node's body, so for
        // body A->B where B encloses C, the result is C's end line.
        for (TextNode node = body ; node != null ; ) {
	        last = node; 
            if (node.next != null) node = node.next;
            else if (node instanceof EnclosingNode) 
                node = ((EnclosingNode)node).body; 
            else break;
        }
        return last.endLine;
    }
}
