package com.ellelia.html;

import com.ellelia.api.html.Attribute;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

/**
 * HTMLVisitor for regurgitating the HTML document as text-- but it
 * adapts the HTML to as little whitespace as possible.  Horizontal
 * whitespace is normalized: all spaces and tabs lose their meaning
 * and are replaced with single spaces.  One can only remove
 * whitespace, never add it.
 * 
 * Unlike HTMLReconstructor, this class collapses everything into as
 * small a space as possible (obviously if whitespace is in a &lt;
 * PRE&gt; tag it will be ignored).
 */
public class CollapsingHTMLReconstructor implements HTMLVisitor
{
    protected PrintWriter pw;
    
    /**
     * PrintWriter here has no autoflush, so nothing reaches System.out until the writer is
     * flushed.
     */
    public CollapsingHTMLReconstructor ()
    {
	this (new PrintWriter (System.out));
    }

    public CollapsingHTMLReconstructor (PrintWriter writer)
    {
	pw = writer;
    }

    public void visit (BeginAnchor a)
    {
	// note that special cases need to first get a body of the tag
	// before doing anything else
	String value = a.toString ();
	
	// Attributes are read from the original text before whitespace is collapsed, so
	// handleAttributeValues can write back their values as they were.
	List attributes = a.getAttributes(true);
	//remove whitespace in original anchor tag string
	value = removeHorizontalWhitespaceOnly (value, false);
	
	value = handleAttributeValues (value, attributes);
	
	pw.print (value);
    }
    
    /**
     * Reparses the collapsed tag and sets each attribute again: a null value gives a bare
     * attribute, any other value is written as name="value".
     */
    private String handleAttributeValues (String tag, List attributes)
    {
	BeginAnchor ba = new BeginAnchor (null, tag, -1, -1 /*impossible number*/);
	
	Iterator it = attributes.iterator ();
	while (it.hasNext ())
	{
		Attribute attribute = (Attribute) it.next ();
		String value = attribute.getValue ();
		
		if (value != null)
		{
			ba.setAttribute (attribute.getName (), attribute.getValue ());
		}
		else
		{
			ba.setAttribute (attribute.getName ());
		}
	}
	return ba.toString ();
    }
    public void visit (EndAnchor a)
    {
        // End tags are smushed, while begin tags and text are collapsed and trimmed line by line.
        pw.print (removeHorizontalWhitespaceOnly(a.toString (), true));
    }

    public void visit (HTMLComment a)
    {
	pw.print (a);
    }
    
    public void visit (HTMLText a)
    {
	String text= null;
        // Any PRE ancestor, not only the direct parent, keeps the text exactly as it is.
        if (isChildOfPreTag(a))
        {
            text= a.toString();
        }
        else
        {
            text= removeHorizontalWhitespaceOnly(a.toString(), false);
        }
	pw.print (text);
    }
    
    public void visit (HTMLSpecial a)
    {
	pw.print (a);
    }
    
    private boolean isChildOfPreTag (HTMLText a)
    {
        HTMLNode parent= a.getParent();
        while (parent != null)
        {
            if (parent.getID() == HTMLConstants.PRE)
            {
                return true;
            }
            parent= parent.getParent();
        }
        return false;
    }
    
    private String removeHorizontalWhitespaceOnly (String original, boolean smush)
    {
    	BufferedReader reader = new BufferedReader (new StringReader (original));
    	StringBuffer reconstructed = new StringBuffer ();
    	try
    	{
    	    // readLine drops line terminators, so lines are rejoined with "\n", and "\r\n" becomes
    	    // "\n".
    	    String line = reader.readLine ();
    	    while (line != null)
    	    {
    		// since you can have spaces in something like href="a b",
    		// and that's an important difference, we don't allow
    		// spaces to be replaced with anything.  They can only
    		// be removed.
    		if (smush)
    		{
    		    line = StringUtil.smush(line);
    		}
    		else
    		{
    		    line = StringUtil.collapseWhitespace(line).trim();
    		}
    		reconstructed.append (line);
    		line = reader.readLine ();
    		if (line != null)
    		    reconstructed.append ("\n");
    	    }
    	} catch (IOException e)
    	{
    	    AppLogger.logException (e);
    	}
        finally
    	{
    	    try { reader.close (); }
    	    catch (IOException e) {AppLogger.logException(e);}
    	}
        // The final terminator is restored, because readLine drops it: "a\r\nb\r\n" gives
        // "a\nb\n".
        if ((original.endsWith ("\n")) ||
    	    (original.endsWith ("\r")))
    	    reconstructed.append ("\n");
    
    	return reconstructed.toString ();
    }
    
    public static String reconstructHTMLCollapsingWhitespace (HTMLData data)
    {
	StringWriter write = new StringWriter ();
	PrintWriter pw = new PrintWriter (write);
	HTMLVisitor reconstructor = new CollapsingHTMLReconstructor (pw);
	data.reconstruct (pw, reconstructor);
	return write.toString ();
    }
}
