package com.ellelia.util;

/**
 * Interface for refreshable classes.
 */
public interface Refreshable {
    /**
     * Receives the NamedObjectProvider to refresh against.
     */
    public void refresh( com.ellelia.util.NamedObjectProvider provider ); 
}
