/*
 * Replaces the parent's row-count field with two grouped radio buttons for the aggregate iteration
 * type. The buttons are preselected from the options, and apply writes the chosen one back.
 */
package com.ellelia.data;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * Class that represents the advanced options for the aggregate data source.
 *
 *
 */
public class AggregateAdvancedOptionsControl extends AdvancedOptionsControl {
  private JRadioButton rowLocked = new JRadioButton(AggregateAdvancedOptions.NL_ROW_LOCKED);
  private JRadioButton rowByRow;

  public AggregateAdvancedOptionsControl(AggregateAdvancedOptions options) {
    super(options);
    add(rowLocked);
    rowByRow = new JRadioButton(AggregateAdvancedOptions.NL_ROW_BY_ROW);
    add(rowByRow);
    ButtonGroup group = new ButtonGroup();
    group.add(rowLocked);
    group.add(rowByRow);
    // Any value other than ROW_LOCKED selects row by row; since setIterationType keeps only 1 or
    // 2, this covers both cases.
    if (options.getIterationType() == AggregateAdvancedOptions.ROW_LOCKED) {
      rowLocked.setSelected(true);
    }
    else {
      rowByRow.setSelected(true);
    }
  }
  /**
   * The parent constructor calls this method, so the row-count field is never created. apply is
   * also overridden, so the parent's apply, which reads that field, is not used.
   */
  protected void addNumberRowsUsedControl() {
    // don't add this control
  }
  public void apply() {
    if (rowLocked.isSelected()) {
      ((AggregateAdvancedOptions)options).setIterationType(AggregateAdvancedOptions.ROW_LOCKED);
    }
    else {
      ((AggregateAdvancedOptions)options).setIterationType(AggregateAdvancedOptions.ROW_BY_ROW);
    }
  }

}
