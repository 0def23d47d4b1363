package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Responsible for creating an instance of SerializationOutput
 * using an instance of OutputStream.
 *
 */
public interface SerializationOutputCreator {
    
    /**
     * Creates an instance of SerializationOutput.
     * @param out Contains the data written using SerializationOutput.
     * @return An instance of SerializationOutput.
     * @throws IOException Thrown if an IO operation has failed.
     */
    public SerializationOutput createOutput(OutputStream out, SerializationOutputContext context) throws IOException;

}
