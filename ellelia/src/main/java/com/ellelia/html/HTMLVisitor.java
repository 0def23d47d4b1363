package com.ellelia.html;

/**
 * Any class that wants to provide processing for one or more of the 
 * &lt;script&gt;, &lt;? ?&gt;, &lt;!-- --&gt;, or HTML tags 
 * should implement this interface.  
 *
 * @see HTMLNode
 */
public interface HTMLVisitor {
    /**
     * One method per node kind; an implementer must supply all five, even ones it ignores.
     */
    void visit (BeginAnchor node);
    void visit (EndAnchor node);
    void visit (HTMLComment node);
    void visit (HTMLText node);
    void visit (HTMLSpecial node);
}
