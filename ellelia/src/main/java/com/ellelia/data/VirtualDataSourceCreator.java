package com.ellelia.data;

import com.ellelia.util.Branch;

import java.util.Vector;

/**
 * An interface for components that want to be able to provide virtual
 * data source column names and object creation to other components.
 */
public interface VirtualDataSourceCreator extends Branch {
    /**
     * Tells the virtual data source creator that their owners name has changed.
     */
    public void updateOwner();

    /**
     * Returns false if this owner should disallow usage of the
     * virtual data source.
     */
    public boolean isActive();

    /**
     * Gets the column names for this component for the virtual data source
     * and all its parent components and sub components.
     */
    public Vector<String> getColumnNames(VirtualDataSourceColumnFilter filter);

    /**
     * Gets the column names for this component for the virtual data source.
     * This does not include parent, children of, or standard data source
     * components.
     */
    public Vector<String> getColumnNamesExcludingDataSource(VirtualDataSourceColumnFilter filter);
}
