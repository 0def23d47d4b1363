/*
 * Supplies lists of iteration ids, requests, responses and execution times, and flushes the
 * results.
 */
package com.ellelia.tool;

import java.util.List;

public interface BatchResultProvider {
    public List<String> getIterationIds();

    public List<String> getRequests();

    public List<String> getResponses();
    
    public List<Long> getExecutionTimes();
    
    public void flushResults();
}
