package com.ellelia.api;

/**
 * Input to an XML transformer: the message text via toString and its identifier.
 */
public interface XMLTransformerInput {

    /**
     * Returns the message as a string
     */
    String toString();

    /**
     * Returns the unique identifier of the XML message
     */
    String getIdentifier();
}
