/*
 * Lets a DataChooserControlUser pick a data source from a combo box, with an optional name
 * component placed in front. The constructor fills the box from the given names, appends a wizard
 * entry when the user allows multiple sources, and preselects either the user's first stored name
 * or the only name offered. Choosing an ordinary name replaces the user's names with a one-element
 * Vector and calls dataSourceChanged. Choosing the wizard entry starts the multiple-data-source
 * wizard instead, passing it the name that was selected before.
 */
package com.ellelia.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DataChooserControl extends JPanel {
  private final static String NL_MULTIPLE_DATA_SOURCES = "Use Multiple Data Sources Wizard";

  private JComboBox dataSourceBox;
  private JLabel dataSourceLabel;
  private DataChooserControlUser user;
  private DataSourceBoxListener dataSourceBoxListener;
  /**
   * Sorted copy of the offered names for the wizard; it never contains the wizard entry.
   */
  private TreeSet sortedDataSourceNames;

  public DataChooserControl(String[] allDataSourceNames, DataChooserControlUser aUser) {
    this(null, allDataSourceNames, aUser);
  }

  public DataChooserControl(JComponent nameComponent, String[] allDataSourceNames, DataChooserControlUser aUser) {
    user = aUser;
    setOpaque(false);
    if (nameComponent != null) {
      // GridLayout ignores the BorderLayout constraints passed to the later add calls, so the
      // parts simply fill three equal columns.
      setLayout(new GridLayout(1, 3));  // 3 columns
      add(nameComponent);
    } else {
      setLayout(new BorderLayout());
    }

    // Middle column is the label for the combo box
    JPanel middlePanel = new JPanel(new BorderLayout(10, 0));
    middlePanel.setOpaque(false);
    dataSourceLabel = new JLabel(GuiConstants.get("data.source"));
    dataSourceLabel.setOpaque(false);
    middlePanel.add(dataSourceLabel, BorderLayout.EAST);
    add(middlePanel, BorderLayout.WEST);

    // Right hand column is the combo box
    JPanel rightPanel = new JPanel(new GridLayout(1,2));
    rightPanel.setOpaque(false);
    dataSourceBox = new JComboBox(allDataSourceNames);
    sortedDataSourceNames = new TreeSet();
    for (int i = 0; i < allDataSourceNames.length; i++) sortedDataSourceNames.add(allDataSourceNames[i]);
    if (user.allowMultipleDataSources()) dataSourceBox.addItem(NL_MULTIPLE_DATA_SOURCES);
    dataSourceBox.setOpaque(false);
    // Example: names {"a"} and no stored name selects "a"; names {"a","b"} leave the box with its
    // model's initial selection.
    if (getUserDataSourceName() == null) {
      if (allDataSourceNames.length == 1) dataSourceBox.setSelectedIndex(0);
    } else {
      dataSourceBox.setSelectedItem(getUserDataSourceName());
    }
    // Attached only after preselection, so setting up the box never calls back into the user.
    dataSourceBoxListener = new DataSourceBoxListener();
    dataSourceBox.addItemListener(dataSourceBoxListener);
    rightPanel.add(dataSourceBox);

    add(rightPanel, BorderLayout.CENTER);
  }

  private void dataSourceBoxSelectionChanged() {
    String str = getSelectedDataSourceName();
    Vector dataSourceNames = null;
    if (NL_MULTIPLE_DATA_SOURCES.equals(str)) {
      addMultipleDataSources();
    } else {
      dataSourceNames = new Vector();
      dataSourceNames.add(str);
      user.setDataSourceNames(dataSourceNames);
      user.dataSourceChanged();
    }
  }

  private void addMultipleDataSources() {
    MultipleDataSourceWizard.doWizard(
      new MultipleDataSourceTransaction(dataSourceBox, dataSourceBoxListener.getLastSelectedObject(), user),
      sortedDataSourceNames);
  }

  /**
   * Returns the user's first stored name, or null when the Vector is null or empty.
   */
  private String getUserDataSourceName() {
    String ret = null;
    Vector v = user.getDataSourceNames();
    if (v != null && v.size() > 0) {
      ret = (String)v.elementAt(0);
    }
    return ret;
  }

  public String getSelectedDataSourceName() {
    return (String)dataSourceBox.getSelectedItem();
  }

  /**
   * Enables or disables just the label and the combo box.
   */
  public void setEnabled(boolean enabled) {
    dataSourceLabel.setEnabled(enabled);
    dataSourceBox.setEnabled(enabled);
  }

  private class DataSourceBoxListener implements ItemListener {
    private String lastSelectedObject;

    /**
     * JComboBox sends DESELECTED for the old item before SELECTED for the new one, so
     * lastSelectedObject holds the previous name by the time the wizard entry's selection arrives.
     */
    public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        dataSourceBoxSelectionChanged();
      } else if (event.getItem() instanceof String) {
        lastSelectedObject = (String)event.getItem();
      }
    }

    public String getLastSelectedObject() {
      return lastSelectedObject;
    }
  }
}
