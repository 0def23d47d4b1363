package com.ellelia.data;

import java.util.Map;
import java.util.TreeMap;

/**
 * A convenience class that is used to store values and there associated row reference.
 */
public class DataRetrievedRecorder {
    
    /**
     * Null until the first addData and again after clearData, so getData can return null.
     */
    private Map<DataRetrievedKey, String> data;
    private MultiDataRowReference rowref = MultiDataRowReference.NO_ROW;
    
	public static final String VIRTUAL_COLUMN = "";

    /**
     * This adds the data and the row references from which it came.
     * 
     * @param row - the row reference the data came from.
     * @param columnName - the name of the column.
     * @param value - the value to associate with the column name.
     */
    public void addData(DataRowReference row, String columnName, String value) {
        if (data == null) {
            data = new TreeMap<DataRetrievedKey, String>();
            // A fresh reference replaces the shared NO_ROW so add never changes that constant.
            rowref = new MultiDataRowReference();
        }
        
        // Recorded only when the row accepts the column. A repeated column overwrites its value
        // but adds the row again.
        if (row.recordDataRetrieved(columnName)) {
            data.put(new DataRetrievedKey(columnName), value);
            rowref.add(row);
        }
    }
    
    /**
     * Get all the data as a map that was added. 
     * @see #addData(DataRowReference, String, String)
     * 
     * @return The map containing the name/value pairs recorded.
     */
    public Map<DataRetrievedKey, String> getData() {
        return data;
    }
    
    /**
     * Get all the row references the data was retrieved from.
     * @see #addData(DataRowReference, String, String)
     * 
     * @return The set of row references to the data retrieved.
     */
    public MultiDataRowReference getDataRetrievedRow() {
        return rowref;
    }
    
    /**
     * Clear any data previously set.
     */
    public void clearData() {
        data = null;
        rowref = MultiDataRowReference.NO_ROW;
    }

}
