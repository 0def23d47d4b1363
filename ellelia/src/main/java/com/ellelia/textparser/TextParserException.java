/*
 * Parse failure carrying a message and optionally the exception behind it, which getException
 * returns, or null when none was given.
 */
package com.ellelia.textparser;

/** An exception thrown when parsing text. */
public class TextParserException extends Exception {

    Exception embedded;
    
    public TextParserException(String msg) {
        super(msg);
        embedded = null;
    }
    
    public TextParserException(String msg, Exception e) {
        super(msg);
        embedded = e;
    }

    public Exception getException() {
        return embedded;
    }
}
