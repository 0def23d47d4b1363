package com.ellelia.gui;

/**
 * Implemented by components that can be closed and identified by name.
 */
public interface Closeable {
    /** Returns the name identifying this closeable */
    String getCloseableName();
    /** Called when the panel is being closed */
    void close();
}
