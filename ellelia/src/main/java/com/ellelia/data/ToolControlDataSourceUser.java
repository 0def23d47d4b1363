package com.ellelia.data;

import java.util.Vector;

/**
 * A common interface for components that support the use of
 * data sources in tools.
 */
public interface ToolControlDataSourceUser {
    /**
     * Returns true if the data in this component is still available.  This can depend on it in the
     * file system, or on the correct setup of the virtual data sources for the data on the component.
     */
    public boolean isDataSourceAvailable();

    /**
     * Returns the data source that this visual component manages, if tool data
     * is still present.
     */
    public DataSource getDataSource();

    /**
     * Returns the column names that this data source uses as a collection of strings.
     */
    public Vector<String> getColumnNames();

    /**
     * Retuns the extra column names that should be shown explicitly when the tool uses this data source.
     */
    public Vector<String> getStandardDataSourceColumnNames();
}
