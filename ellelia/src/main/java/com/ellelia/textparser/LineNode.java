package com.ellelia.textparser;

import com.ellelia.util.LineProvider;

import java.util.Enumeration;

/** 
 * A LineNode links a line number to the text nodes found on it
 * and to the following line.
 */
public interface LineNode extends LineProvider {

    /**
     * Returns the following line, or null after the last.
     */
    public LineNode getNext();
    public Enumeration elements();
}
