package com.ellelia.util;

/**
 * Hook to react to dependencies that were created while the SerializationInput was in the middle of
 * reading from a Resource.
 */

public interface DeserializationListener {

    /**
     * Called when ObjectSerializationContextMap.getObject does a createObject.
     */
    public void createdObject(Object p_obj);
}
