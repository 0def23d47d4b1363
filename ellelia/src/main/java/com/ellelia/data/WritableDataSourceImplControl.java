/*
 * Editing panel for one writable data source: a mode bar with three radio buttons and a reset
 * button sits on top, and the data source's spreadsheet fills the rest. The radio choice is copied
 * into the data source only when apply is called. The reset button acts at once. setEnabled greys
 * out the mode controls, the labels and the scroll bars together.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * The WritableDataSourceImplControl is the control for editing the property of a writable data
 * source.
 */
public class WritableDataSourceImplControl extends JPanel {
  private static final String STR_SET_UP_TEST = GuiConstants.get("set.up.test");
  private static final String STR_STANDARD_TEST = GuiConstants.get("standard.test");
  private static final String NL_WRITING_MODE = "Writing Mode";
  private static final String NL_APPEND = "Append";
  private static final String NL_OVERWRITE = "Overwrite";
  private static final String NL_MODE = "Mode";
  private static final String NL_MODES = "Modes";

  private WritableDataSourceImpl impl;
  private WritableSpreadsheet sheet;

  private JRadioButton setUpAppend;
  private JRadioButton standardOverwrite;
  private JRadioButton standardAppend;
  private DisableableTitledBorder writingModeBorder;
  private JButton reset;

  private JLabel setUpLabel;
  private JLabel standardLabel;

  private JScrollPane pane;

  /**
   * Constructor method for the class.
   * 
   * @param impl The implementation object of the writable data source
   */
  public WritableDataSourceImplControl(WritableDataSourceImpl impl) {
    // BorderLayout puts the mode bar to the north and the spreadsheet in the center.
    super(new BorderLayout());

    this.impl = impl;

    GridBagLayout bag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    // One constraints object is reused for every component; only weightx is changed, for the
    // spacer and then back for the reset button.
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.BOTH;

    //the Writing Mode panel
    JPanel modePanel = new JPanel(bag);
    writingModeBorder = new DisableableTitledBorder(NL_WRITING_MODE);
    modePanel.setBorder(writingModeBorder);

    setUpLabel = new JLabel(STR_SET_UP_TEST + " " + NL_MODE);
    bag.setConstraints(setUpLabel, c);
    modePanel.add(setUpLabel);

    setUpAppend = new JRadioButton(NL_APPEND);
    bag.setConstraints(setUpAppend, c);
    modePanel.add(setUpAppend);

    standardLabel = new JLabel("          " + STR_STANDARD_TEST + " " + NL_MODES);
    bag.setConstraints(standardLabel, c);
    modePanel.add(standardLabel);

    standardOverwrite = new JRadioButton(NL_OVERWRITE);
    bag.setConstraints(standardOverwrite, c);
    modePanel.add(standardOverwrite);

    standardAppend = new JRadioButton(NL_APPEND);
    bag.setConstraints(standardAppend, c);
    modePanel.add(standardAppend);

    // The group lets only one of the three modes be selected at a time.
    ButtonGroup group = new ButtonGroup();
    group.add(setUpAppend);
    group.add(standardOverwrite);
    group.add(standardAppend);

    // Any writing mode value other than the two checked here, the third constant included, selects
    // the standard append button.
    if (impl.getWritingMode() == WritableDataSourceImpl.SET_UP_APPEND) {
      setUpAppend.setSelected(true);
    } else if (impl.getWritingMode() == WritableDataSourceImpl.STANDARD_OVERWRITE) {
      standardOverwrite.setSelected(true);
    } else {
      standardAppend.setSelected(true);
    }

    JLabel spacer = new JLabel("");
    // The spacer alone takes extra width, which pushes the reset button to the far right of the
    // bar.
    c.weightx = 1.0;
    bag.setConstraints(spacer, c);
    modePanel.add(spacer);

    reset = new JButton(GuiConstants.get("reset.data"));
    reset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The data is reset on click, without waiting for apply.
        impl.resetData();
      }
    });
    c.weightx = 0.0;
    bag.setConstraints(reset, c);
    modePanel.add(reset);

    add(modePanel, BorderLayout.NORTH);

    //the spreadsheet
    sheet = impl.getWritableSpreadsheet();
    pane = sheet.getScrollPane();
    pane.getVerticalScrollBar().setEnabled(true);
    pane.getHorizontalScrollBar().setEnabled(true);
    add(pane, BorderLayout.CENTER);
  }

  /**
   * Gets the implementation object of this writable data source.
   * 
   * @return The implementation object
   */
  public WritableDataSourceImpl getImpl() {
    return impl;
  }

  /**
   * Applies the change.
   */
  public void apply() {
    // The sheet's edits are applied before the writing mode is copied from the selected radio
    // button.
    sheet.apply();

    if (setUpAppend.isSelected())
      impl.setWritingMode(WritableDataSourceImpl.SET_UP_APPEND);
    else if (standardOverwrite.isSelected())
      impl.setWritingMode(WritableDataSourceImpl.STANDARD_OVERWRITE);
    else impl.setWritingMode(WritableDataSourceImpl.STANDARD_APPEND);
  }

  /**
   * Enables or disables this control.
   */
  @Override
  public void setEnabled(boolean enabled) {
    setUpAppend.setEnabled(enabled);
    standardOverwrite.setEnabled(enabled);
    standardAppend.setEnabled(enabled);
    // The border needs the component it is drawn on, so it can repaint its title.
    writingModeBorder.setEnabled(this, enabled);
    reset.setEnabled(enabled);
    setUpLabel.setEnabled(enabled);
    standardLabel.setEnabled(enabled);

    pane.getVerticalScrollBar().setEnabled(enabled);
    pane.getHorizontalScrollBar().setEnabled(enabled);
  }

}
