package com.ellelia.html;

/**
 * Class to represent an end HTML tag, like &lt;/periodic_table&gt;.
 * @see BeginAnchor is the class for starting tags like &lt;layout&gt;.
 */
public class EndAnchor extends HTMLNode
{
    /**
     * Stays null until setBegin is called, so getBegin may return null.
     */
    protected BeginAnchor begin = null;

    public EndAnchor (BeginAnchor parent, String s, int line, int start)
    {
	super (parent, s, line, start);
    }

    public final BeginAnchor getBegin ()
    {
	return begin;
    }
    
    @Override
    public String getTag ()
    {
	return findTag (2);
    }
    
    public final void setBegin (BeginAnchor begin)
    {
	this.begin = begin;
    }
    
    @Override
    public void accept (HTMLVisitor visitor)
    {
	// Overload resolution picks visit(EndAnchor) for this node type.
	visitor.visit(this);
    }
    
    @Override
    public int getID()
    {
	return END;
    }     
}
