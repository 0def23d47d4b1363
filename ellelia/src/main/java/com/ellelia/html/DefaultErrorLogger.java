package com.ellelia.html;

import java.io.PrintStream;

/**
 * The default HTMLErrorLogger, which sends each HTMLStructureError to standard out as they
 * are passed to accept method.
 */
public class DefaultErrorLogger implements HTMLErrorLogger
{
    PrintStream out;
    
    /**
     * Constructor that uses standard output.
     */
    public DefaultErrorLogger()
    {
	this(System.out);
    }
    
    /**
     * Constructor that takes a PrintStream.
     * @param out the PrintStream to send errors to.
     */
    public DefaultErrorLogger(PrintStream out)
    {
	this.out = out;
    }
    
    public void accept(HTMLStructureError error)
    {
	// Each error is printed through its toString, one per line, as soon as it arrives; nothing is
	// kept.
	out.println(error);
    }
}
