package com.ellelia.util;

import java.io.IOException;

/**
 *   Used by classes that rely on com.ellelia.util.DirtyStatus to determine when their data is dirty.
 */
public interface DirtyDataCheckable {
    /**
     * Same method as DirtyCheckable, but the two interfaces are unrelated types.
     */
    public void writeOn(SerializationOutput p_out) throws IOException;
}
