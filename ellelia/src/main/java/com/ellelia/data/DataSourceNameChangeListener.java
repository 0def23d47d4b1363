package com.ellelia.data;

/**
 * Both names are passed so that references held under the old name can be moved to the new one.
 */
public interface DataSourceNameChangeListener {

    /**
     * Called when the name of a DataSource changes so that listeners can
     * update any references to the DataSource.
     *
     * @param oldName The old name of the DataSource.
     * @param newName The new name of the DataSource.
     */
    public void dataSourceNameChanged(String oldName, String newName);
}
