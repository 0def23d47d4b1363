package com.ellelia.util;

/**
 * Callback for objects that need to finish setting themselves up
 * once the whole SerializationInput has been read.
 */
public interface DeserializationCompletedListener {

    /**
     * Called after the SerializationInput has been read.
     * <p>
     * <strong>This will not be called unless connected to an ObjectSerializationInputStream.</strong>
     */

    public void deserializationCompleted();
    
}
