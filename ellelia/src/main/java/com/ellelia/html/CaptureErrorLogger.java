package com.ellelia.html;

import java.util.Vector;

/**
 * An HTMLErrorLogger that retains the errors it receives for later retrieval.
 */
public class CaptureErrorLogger implements HTMLErrorLogger
{
    /**
     * Created on the first error or the first getErrors call.
     */
    Vector errors;
    
    public void accept(HTMLStructureError error)
    {
        if (errors == null)
        	errors = new Vector();
        errors.add(error);
    }
    
    /**
     * Returns a Vector of the HTMLStructureErrors
     * @return a Vector of all the errors that was passed
     */
    public java.util.Vector getErrors()
    {
        if (errors == null)
        	errors = new java.util.Vector();
        return errors;
    }
    
    /**
     * Returns the number of errors received
     */
    public int size()
    {
	if (errors == null)
	    return 0;
	return errors.size();
    }
    
}
