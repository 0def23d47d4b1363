/*
 * Batch context that counts rows by bumping a counter each time retrieved data is cleared.
 */
package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;

/**
 * Keeps track of how many rows a query has returned.
 *
 */
public class OutputRecorderBatchContext extends BatchContext {

    /**
     * Starts at 1, so after two clearDataRetrieved calls getRowCount returns 3.
     */
    private int rowCounter = 1;
    
    public OutputRecorderBatchContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, Tool tool) {
        super(isRecursive, parentContext, test, parent, tool);
    }

    public void clearDataRetrieved() {
        super.clearDataRetrieved();
        rowCounter++;
    }

    public int getRowCount() {
        return rowCounter;
    }

}
