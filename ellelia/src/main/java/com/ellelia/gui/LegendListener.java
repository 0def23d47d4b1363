package com.ellelia.gui;

/**
   Notifies the graph legend and graph of changes in selection status,
   for example, by clicking the <CODE>all</CODE> checkbox.
*/
public interface LegendListener {
    /**
       @return true If successfully completed, false otherwise
    */
    public boolean legendStateChanged();

    /**
     * Returns nothing, unlike legendStateChanged, so it reports no success status.
     */
    public void modifyGraphSelection();
}
