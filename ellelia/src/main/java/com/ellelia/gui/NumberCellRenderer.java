package com.ellelia.gui;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer for right justified numbers.
 */
public class NumberCellRenderer extends DefaultTableCellRenderer {

  /**
   * Right alignment keeps the digits of numbers in a column lined up.
   */
  public NumberCellRenderer() {
    setHorizontalAlignment(SwingConstants.RIGHT);
  }
}
