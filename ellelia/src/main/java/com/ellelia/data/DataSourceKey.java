package com.ellelia.data;

import com.ellelia.util.AppLogger;

/**
 * Key identifying a DataSource together with its control.
 */
public class DataSourceKey {
    private static final String NL_UNEXPECTED_NULL = "Unexepected null value!";

    private DataSource      source;
    private DataSourceControl control;

    public DataSourceKey(DataSource ds, DataSourceControl control) {
        source  = ds;
        this.control = control;
        // Null arguments are only logged; they are still stored.
        if (source == null || this.control == null) {
            AppLogger.firewall(NL_UNEXPECTED_NULL);
        }
    }

    /**
     * Equality and hashCode use only the source, so two keys with the same source but different
     * controls are equal.
     */
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof DataSourceKey) {
            DataSourceKey other = (DataSourceKey) obj;
            equals = source.equals(other.source);
        }
        return equals;
    }

    public int hashCode() {
        return (source != null ? source.hashCode() : 0);
    }

    public Spreadsheet getSpreadsheet() {
        Spreadsheet sheet = control.getSpreadsheet();
        if (sheet == null) {
            // A null spreadsheet is logged and still returned to the caller.
            AppLogger.firewall(NL_UNEXPECTED_NULL);
        }
        return sheet;
    }
}
