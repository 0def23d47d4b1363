package com.ellelia.data;

import com.ellelia.gui.Applyable;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.OkObjectProvider;
import com.ellelia.util.SortableDefaultListModel;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringSorter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is a utility class that allows a user to select alternate data
 * sources.
 */
public class AggregatePanel extends JPanel implements Applyable, OkObjectProvider {
  /**
   * Labels are looked up once, when the class loads, so the panel keeps whatever text they had
   * then.
   */
  private static final String ADD = GuiConstants
      .get("add.right.arrow");
  private static final String REMOVE = GuiConstants
      .get("left.arrow.remove");
  private static final String AVAILABLE_DATA_SOURCES = GuiConstants
      .get("available.data.sources");
  private static final String SELECTED_DATA_SOURCES = GuiConstants
      .get("selected.data.sources");

  private static final String NL_NORTH = "North";
  private static final String NL_CENTER = "Center";

  /**
   * Passed to setFixedCellWidth on both lists, so every cell is this wide in pixels whatever its
   * text.
   */
  private static final int DEFAULT_WIDTH = 50;
  private static final int VISIBLE_ROW_COUNT = 5;

  private static final Sorter sorter = new StringSorter();

  private SortableDefaultListModel availableModel;
  private SortableDefaultListModel addedModel;

  private JList available, added;
  private JButton add, remove;
  private ActionListener addRemoveListener;

  private JLabel availableDataSources;
  private JLabel selectedDataSources;

  /**
   * Constructor
   *
   * @param selectedSources the data sources already selected
   * @param allSources all available data sources
   */
  public AggregatePanel(Set selectedSources, SortedSet allSources) {
    GridBagLayout gridBag = new GridBagLayout();
    setLayout(gridBag);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;

    //Left Panel
    availableModel = new SortableDefaultListModel();
    // Only sources not already selected go into the left list, so no name appears in both lists at
    // the start. Elements are cast to String, so both sets must hold strings.
    Iterator iterator = allSources.iterator();
    while (iterator.hasNext()) {
      String sourceName = (String) iterator.next();
      if (!selectedSources.contains(sourceName)) {
        availableModel.insert(sorter, sourceName);
      }
    }
    available = new JList(availableModel);
    available.setFixedCellWidth(DEFAULT_WIDTH);
    available.setVisibleRowCount(VISIBLE_ROW_COUNT);
    JScrollPane availableScroll = new JScrollPane(available);
    // Single selection and the listener below keep the Add button enabled only while exactly one
    // available entry is selected. addDataSource relies on that.
    available.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    available.addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Intermediate events during a drag are ignored, so the button state follows the final
          // selection only.
          if (e.getValueIsAdjusting())
            return;
          if (available.getSelectedIndices().length == 1)
            add.setEnabled(true);
          else
            add.setEnabled(false);
        }
      }
    );

    JPanel left = new JPanel(new BorderLayout());

    availableDataSources = new JLabel(AVAILABLE_DATA_SOURCES);

    left.add(availableDataSources, NL_NORTH);
    left.add(availableScroll, NL_CENTER);
    gridBag.setConstraints(left, constraints);
    add(left);

    //Control buttons
    JPanel bPanel = new JPanel(new GridLayout(2, 1, 0, 5));
    // Both buttons start disabled because neither list has a selection yet.
    add = new JButton(ADD);
    add.setMnemonic('a');
    add.setEnabled(false);
    remove = new JButton(REMOVE);
    remove.setMnemonic('r');
    remove.setEnabled(false);
    bPanel.add(add);
    bPanel.add(remove);
    constraints.gridx = 1;
    // Zero weights and no fill keep the button column at its preferred size, so the two lists take
    // all extra space when the panel is resized.
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    gridBag.setConstraints(bPanel, constraints);
    add(bPanel);

    //Right Panel
    constraints.gridx = 2;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.fill = GridBagConstraints.BOTH;
    addedModel = new SortableDefaultListModel();
    iterator = selectedSources.iterator();
    while (iterator.hasNext()) {
      addedModel.insert(sorter, iterator.next());
    }
    added = new JList(addedModel);
    added.setFixedCellWidth(DEFAULT_WIDTH);
    added.setVisibleRowCount(VISIBLE_ROW_COUNT);
    JScrollPane addedScroll = new JScrollPane(added);
    added.addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          if (e.getValueIsAdjusting())
            return;
          if (added.getSelectedIndices().length == 1)
            remove.setEnabled(true);
          else
            remove.setEnabled(false);
        }
      }
    );
    added.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JPanel right = new JPanel(new BorderLayout());

    selectedDataSources = new JLabel(SELECTED_DATA_SOURCES);

    // Container.add(String, Component) places the components in the same regions as the left
    // panel's add(Component, Object) calls.
    right.add(NL_NORTH, selectedDataSources);
    right.add(NL_CENTER, addedScroll);
    gridBag.setConstraints(right, constraints);
    add(right);

    //Add listeners
    add.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The move happens first, so an add/remove listener sees the updated lists.
          addDataSource();
          callAddRemoveListener(e);
        }
      }
    );
    remove.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeDataSource();
          callAddRemoveListener(e);
        }
      }
    );
  }

  /**
   * Gets the selected data sources as map keys
   * @return a sorted map whose keys are the selected data sources and whose values are null
   */
  protected Map getDataSourceMappings() {
    // A TreeMap sorts the keys, and equal names collapse into one key.
    TreeMap mappings = new TreeMap();
    Enumeration enumeration = addedModel.elements();
    while (enumeration.hasMoreElements()) {
      mappings.put(enumeration.nextElement(), null);
    }
    return mappings;
  }

  /**
   * Called when a data source is added. Adds it to the List of selected sources and removes it from
   * the available data sources list.
   */
  private void addDataSource() {
    // Assumes exactly one entry is selected, which is the only state in which the Add button is
    // enabled.
    int index = available.getSelectedIndex();
    String selected = (String) availableModel.elementAt(index);
    availableModel.removeElementAt(index);
    addedModel.insert(sorter, selected);

    // The sorted insert decides where the name lands, so its index is looked up again. Selecting
    // it there also enables Remove through the list listener.
    index = addedModel.indexOf(selected);
    if (index >= 0) {
      added.setSelectedIndex(index);
      added.ensureIndexIsVisible(index);
    }
  }

  /**
   * Called when a data source is removed. Removes it from the selected data sources list and adds the
   * data source to the available data sources list.
   */
  private void removeDataSource() {
    int index = added.getSelectedIndex();
    String selected = (String) addedModel.getElementAt(index);
    addedModel.removeElementAt(index);
    availableModel.insert(sorter, selected);

    // As in addDataSource, the sorted insert decides the position, and selecting the moved entry
    // re-enables Add.
    index = availableModel.indexOf(selected);
    if (index >= 0) {
      available.setSelectedIndex(index);
      available.ensureIndexIsVisible(index);
    }
  }

  /**
   * Overriding JPanel's setEnabled method to enable/disable this panel's components.
   *
   * @param enable boolean triger as to whether to enable or disable components.
   */
  @Override
  public void setEnabled(boolean enable) {
    available.setEnabled(enable);
    added.setEnabled(enable);

    // Enabling the panel does not by itself enable a button. Each one also needs exactly one
    // selected entry in its list.
    if (enable && available.getSelectedIndices().length == 1)
      add.setEnabled(true);
    else
      add.setEnabled(false);

    if (enable && added.getSelectedIndices().length == 1)
      remove.setEnabled(true);
    else
      remove.setEnabled(false);

    //Make sure labels get in the right disabled state
    if (availableDataSources != null)
      availableDataSources.setEnabled(enable);

    if (selectedDataSources != null)
      selectedDataSources.setEnabled(enable);
  }

  /**
   * Allows the user to include some functionality for the 'Add' and 'Remove' buttons but avoiding having
   * to add ActionListeners directly to the buttons (and thus having to deal with consuming the event).
   * A listener added here will fire AFTER the logic for whichever button was pressed.
   *
   * @param listener the listener to add
   */
  public void addAddRemoveListener(ActionListener listener) {
    // Only one listener is held, and a later call replaces the earlier one.
    addRemoveListener = listener;
  }

  /**
   * Called after the add or remove buttons are pressed.
   *
   * @param e the ActionEvent from the button press
   */
  private void callAddRemoveListener(ActionEvent e) {
    if (addRemoveListener != null) {
      addRemoveListener.actionPerformed(e);
    }
  }

  /**
   * Does nothing; the selection is returned by getOkObject.
   */
  public void apply() { }

  /**
   * Returns the selected data sources
   *
   * @return an <code>Enumeration</code> of the data sources
   */
  public Object getOkObject() {
    // Entries come back in the sorted order of the selected list.
    return addedModel.elements();
  }
}
