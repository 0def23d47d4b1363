package com.ellelia.data;

import com.ellelia.tool.TopBatchContext;

import java.util.Set;

/**
 * Implemented by anything that reads data sources. DataSourceUtil walks these through
 * acceptVisitor to find which sources and columns are in use.
 */
public interface DataSourceUser extends DataSourceNameChangeListener {
    /**
     * Must add ALL data sources used in this ProcessAdapter.
     *
     * @param bc
     */
    void addDataSources(TopBatchContext bc);

    /**
     * Returns true if the named data source is used directly. It's up to the
     * user of this class to determine how these data sources are used.
     *
     * @return boolean
     */
    boolean directlyUsesDataSource(String name);

    /**
     * Accepts a visitor who wants to walk through the whole tree.
     *
     * @param visitor
     */
    void acceptVisitor(DataSourceUserVisitor visitor);

    /**
     * Adds the column names currently referenced by this user.
     */
    void addReferencedColumnNames(Set<String> accumulateHere);
}
