package com.ellelia.data;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of a spreadsheet as plain text.
 */
public class SpreadsheetCellRenderer extends DefaultTableCellRenderer {
}
