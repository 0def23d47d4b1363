package com.ellelia.html;

/**
 * A weak interface to handle tags of a specific type.
 */
public interface TagHandler {
    /**
     * Performed operation when the tag is encountered.
     *
     * @see HTMLDataReader HTMLReader
     */
    void handleTag (String body) throws InterruptedException;
}
