package com.ellelia.data;

import javax.swing.JTable;

/**
 * The WritableSpreadsheet extends Spreadsheet and is used as the spreadsheet on the form of
 * WritableDataSourceImplControl. Little modifications has been made to fit with our
 * WritableDataSource.
 * 
 * 
 */
public class WritableSpreadsheet extends Spreadsheet {

  /**
   * The number of columns to allow the table to autoresize. If there are more columns then no auto
   * resize is used.
   */
  public static int AUTO_RESIZE_THRESHOLD = 10;

  // default name for the column header
  private static final String NL_A = "A";

  /**
   * Creates this object with default spreadsheet model.
   */
  public WritableSpreadsheet() {
    // The default model gets a single column, which is named "A" below.
    super(new SpreadsheetModel(SpreadsheetModel.DEFAULT_ROW_COUNT, 1));
    SpreadsheetModel model = (SpreadsheetModel) getModel();
    // default, 1 column with name "A"
    model.setColumnName(0, NL_A);
  }

  /**
   * Creates this object with the given spreadsheet model.
   */
  public WritableSpreadsheet(SpreadsheetModel model) {
    super(model);
  }

  /**
   * Deletes the specified column from the spreadsheet.
   * 
   * @param selCols The columns to be deleted
   */
  @Override
  protected void deleteColumns(int[] selCols) {
    super.deleteColumns(selCols);
    // The column count changed, so the resize mode is recomputed; deleting back down to 10 columns
    // turns auto resize on again.
    updateAutoResizeMode();
  }

  /**
   * Inserts a new column before the specified column in the spreadsheet.
   * 
   * @param col The column to be inserted before
   */
  @Override
  protected void insertColumn(int col) {
    super.insertColumn(col);
    // Inserting the eleventh column, for example, switches auto resize off.
    updateAutoResizeMode();
  }

  /**
   * Updates the auto resize mode based on the number of columns.
   */
  protected void updateAutoResizeMode() {
    setAutoResizeMode(getResizeMode());
  }

  /**
   * Gets the resize mode based on the number of columns.
   * 
   * @return The resize mode
   */
  @Override
  protected int getResizeMode() {

    // if the number of columns is more than the threshold value then auto resize is turned off.
    if ((getModel() != null) && (getModel().getColumnCount() > AUTO_RESIZE_THRESHOLD)) {
      return JTable.AUTO_RESIZE_OFF;
    }

    return JTable.AUTO_RESIZE_ALL_COLUMNS;
  }

  /**
   * Gets the spreadsheet model of this spreadsheet.
   * 
   * @return The spreadsheet model
   */
  public SpreadsheetModel getSpreadsheetModel() {
    return (SpreadsheetModel) getModel();
  }
}
