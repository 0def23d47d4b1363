/*
 * Display names for the data source types, each looked up by its key in GuiConstants when the
 * interface is initialized; as interface fields they are implicitly public, static and final.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;

/**
 * Data source type constants.
 */
public interface DataSourceTypeConstants {
    public static final String AGGREGATE = GuiConstants.get("aggregate");
    public static final String CSV = GuiConstants.get("csv.file");
    public static final String DB = GuiConstants.get("database");
    public static final String EXCEL = GuiConstants.get("excel.spreadsheet");
    public static final String FILE = GuiConstants.get("file2");
    public static final String SECURITY = GuiConstants.get("security");
    public static final String TABLE = GuiConstants.get("table");
    public static final String WRITABLE = GuiConstants.get("writable");
}
