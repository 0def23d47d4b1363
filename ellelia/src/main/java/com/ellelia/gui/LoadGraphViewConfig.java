package com.ellelia.gui;

/**
   Interface to allow graph displays to communicate with tests to show
   additional values.
*/
public interface LoadGraphViewConfig {
    /**
     * These indexes match the row indexes that Legend passes to hideGraph and showGraph.
     */
    boolean isGraphHidden(int scheduleRowIndex);

    boolean isScheduleEnabled(String name);

    boolean isScheduleEnabled(int scheduleRowIndex);

    /**
       Hide the graph belonging to the schedule item with the given
       index.
    */
    void hideGraph(int testID);

    void showGraph(int testID);
}
