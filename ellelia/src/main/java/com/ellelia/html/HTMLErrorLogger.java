package com.ellelia.html;

/**
 * A callback interface for handling structure errors.
 */
public interface HTMLErrorLogger {
    /**
     * Receives a structure error; the implementation decides what to do with it.
     */
    public void accept(HTMLStructureError s);
}
