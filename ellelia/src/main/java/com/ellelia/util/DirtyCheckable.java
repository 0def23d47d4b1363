/*
 * Objects that can write their state to a SerializationOutput.
 */
package com.ellelia.util;

import java.io.IOException;

public interface DirtyCheckable {
    public void writeOn(SerializationOutput p_out) throws IOException;
}
