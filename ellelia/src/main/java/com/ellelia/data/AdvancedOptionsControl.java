package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.WholeNumberField;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The default control that displays and allows the user to edit advanced data
 * source options: "Rows in first column are merged to create one transaction"
 * vs. "Each row in the first column is used in a separate transaction".
 */
public class AdvancedOptionsControl extends JPanel {
  private static final String STR_NUMBER_ROWS_USED =
    GuiConstants.get("number.rows.used");
  protected AdvancedOptions options;
  private WholeNumberField numberField;
  public AdvancedOptionsControl(AdvancedOptions options) {
    this.options = options;
    addNumberRowsUsedControl();
  }

  protected void addNumberRowsUsedControl() {
    JLabel label = new JLabel(STR_NUMBER_ROWS_USED);
    add(label);
    // The field takes whole numbers from 1 to 999 and starts at the stored row count.
    numberField = new WholeNumberField(options.getNumRows(), 1, 999, null);
    add(numberField);
  }

  /**
   * The options change only when apply() is called. Edits in the field are not written back until
   * then.
   */
  public void apply() {
    options.setNumRows(numberField.getValue());
  }
}
