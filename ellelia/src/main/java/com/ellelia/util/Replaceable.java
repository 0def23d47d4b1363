package com.ellelia.util;

import java.util.Vector;

/**
 * Interface to an object that can have something within it replaced 
 * with something else, in addition to being searchable. 
 */

public interface Replaceable extends Searchable
{
     /** 
     * Get the "name" of this object so it can be stored. 
     * @return The path name to use or null.
     */
    public String getReplaceableName();
    
    /**
     * Indicates whether this object contains a data source.
     * @return true or false
     */
    public boolean isDataSource();
    
    /**
     * Get the replace history for this replaceable.
     */
    public Vector<String> getReplaceHistory();
}
