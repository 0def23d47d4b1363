package com.ellelia.data;

import com.ellelia.util.Branch;

import java.util.SortedSet;

/**
 * Owner of a data source.
 */
public interface DataSourceOwner {
    /**
     * Get data source.
     */
    DataSource resolveDataSource(String name);

    /**
     * Get best data source that can hold reference from a data source with a given name.
     */
    DataSource findBestDataSource(String name);

    /**
     * Get the names of all data sources that can be modified by a branch of this owner.
     */
    SortedSet<String> getDataSourceNames(Branch branch);

    /**
     * Get the names of all data sources of this owner.
     */
    SortedSet<String> getPrimitiveDataSourceNames();

    /**
     * Retrieve the names of all writable data sources.
     */
    SortedSet<String> getWritableDataSourceNames();
}
