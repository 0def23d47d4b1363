package com.ellelia.data;

/**
 * Objects that determine if virtual data source columns are added
 * to a list should implement this class.
 */
public interface VirtualDataSourceColumnFilter {
    /**
     * Returns true if the given creator's columns should be included in the list of column names.
     */
     public boolean acceptsColumns(VirtualDataSourceCreator creator);
}
