package com.ellelia.html;

/**
 * Empty HTMLVisitor implementation, to be used for extending an HTMLVisitor
 * with only a few of the visits to be overridden.  This class defaults each
 * HTMLNode type call to the defaultVisit(HTMLNode) call.  Like the HTMLVisitor
 * interface, this class does not visit children.
 * @see HTMLVisitor
 */
public class HTMLAdaptor implements HTMLVisitor
{
    /**
     * Does nothing by default. Override it to handle every node type in one place, or override one
     * visit method for a single type.
     */
    public void defaultVisit(HTMLNode node){}

    public void visit (BeginAnchor beginAnchor)
    {
	defaultVisit (beginAnchor);
    }

    public void visit (EndAnchor endAnchor)
    {
	defaultVisit (endAnchor);
    }

    public void visit (HTMLComment comment)
    {
	defaultVisit (comment);
    }

    public void visit (HTMLText text)
    {
	defaultVisit (text);
    }

    public void visit (HTMLSpecial special)
    {
	defaultVisit (special);
    }
}
