package com.ellelia.html;

import java.io.File;
import java.io.IOException;

/**
 * Exception carrying the File and the line number it belongs to.
 * The original exception that stimulated this one, if any, can be
 * obtained through getCause().
 */
public class IncludeException extends IOException {
    File file;
    int line;
    Throwable t;
    public IncludeException (File file, int line, Throwable t) { 
	// t must not be null: its message becomes this exception's message, and getCause returns it.
	super (t.getMessage()); 
	this.file = file; 
	this.line = line; 
	this.t = t;
    }
    public IncludeException (File file, int line, String msg) { 
	super (msg); 
	this.file = file; 
	this.line = line; 
	// With no cause, getCause returns null.
	this.t = null;
    }
    public Throwable getCause () { return t; }
    /**
     * @return the file this exception corresponds to
     */
    public File getFile () { return file; }
    public int  getLine () { return line; }
}
