package com.ellelia.cache;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * CacheExternalizable are objects that will be stored and retreived from a Cache.
 */
public interface CacheExternalizable
{

    /**
     * Write this object to the cache by writing it to a buffer.
     * @param out where to write binary data
     */
    void writeCache(SerializationOutput out)  throws IOException;

    /**
     * Restore this object from the cache by reading the buffer where the external state was written.
     * @param in the input stream to read
     */
    void readCache(SerializationInput in) throws IOException, ClassNotFoundException;
}
