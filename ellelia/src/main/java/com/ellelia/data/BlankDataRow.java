package com.ellelia.data;

/**
 * A data row whose values are all empty.
 */
class BlankDataRow extends DataRow {

    /**
     * Every lookup, by name or by index, yields an empty string. Each DataValue call returns a new
     * instance.
     */
    BlankDataRow(DataSource source, int index) {
        super(source, index);
    }

    public String getValue(String column) throws DataSourceException {
        return ""; //$NON-NLS-1$
    }

    public DataValue getDataValue(String column) throws DataSourceException {
        return new DataValue(""); //$NON-NLS-1$
    }

    public String getValue(int column) throws DataSourceException {
        return ""; //$NON-NLS-1$
    }

    public DataValue getDataValue(int column) throws DataSourceException {
        return new DataValue(""); //$NON-NLS-1$
    }
}
