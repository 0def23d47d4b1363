/*
 * Checked exception for a failed copy; getCause returns the wrapped Throwable, or null when built
 * from a message alone.
 */
package com.ellelia.util;

/**
 * Thrown when a copy fails.
 */
@SuppressWarnings("serial")
public class CopyFailedException extends Exception {

    public CopyFailedException (String msg) {
        super(msg);
        t = null;
    }

    public CopyFailedException (Throwable t) {
        super(t.getMessage());
        this.t = t;
    }

    public Throwable getCause () {
        return t;
    }

    Throwable t;

}
