package com.ellelia.gui;

/**
 * Supplies the column set for a view. Columns are identified by view IDs from getID, not
 * positions. getAllColumns is the full set, and getVisibleColumns the chosen subset. Callers can
 * check allowSaveSettings before calling saveSettings.
 */
public interface ColumnProvider {

    /** Get column name (at position of iColmn).
     */
    String getName(int iColmn);

    /** Get ID (A 'view ID', not an index).
     */
    int getID(String sName);

    /** Set provider columns.
     */
    void setVisibleColumns(int[] clmns);

    /** Get all provider columns.
     * Just all columns, no selections.
     */
    int[] getAllColumns();

    /** Get provider columns.
     * Settings for provider.
     */
    int[] getVisibleColumns();

    /** Save visible columns.
     *
     * @param visibleColumns The subset of ColumnProvider.getAllColumns().
     */
    void saveSettings(int[] visibleColumns);

    /** Whether visible columns may be saved.
     *
     * @return <code>true</code> if the settings may be saved,
     * otherwise <code>false</code>.
     */
    boolean allowSaveSettings();
    
}
