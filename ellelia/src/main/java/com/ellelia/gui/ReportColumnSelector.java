/*
 * Dialog panel for moving report columns between an available list and a selected list, then
 * handing the selected set to a ColumnProvider. The constructor reads visible and all column IDs
 * from the provider and fills two sorted list models with their names. It then builds a
 * three-column layout and shows a modal dialog holding this panel. Columns travel by name inside
 * the lists, and getSelectedIDs turns names back into IDs through the provider when OK or Save is
 * pressed. OK and Cancel both hide the dialog.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.SortableDefaultListModel;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringSorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ReportColumnSelector extends JPanel {
  
  
  
  /**
   * Constraint strings for the add(String, Component) form of BorderLayout; they are the same
   * values as BorderLayout.NORTH and CENTER.
   */
  private static final String NL_NORTH = "North";
  private static final String NL_CENTER = "Center";
  
  private static final String AVAILABLE_COLUMNS = GuiConstants.get("available.columns");
  private static final String SELECTED_COLUMNS = GuiConstants.get("selected.columns");
  
  private static final String ADD = GuiConstants.get("add.right.arrow");
  private static final String REMOVE = GuiConstants.get("left.arrow.remove");
  private static final String OK = GuiConstants.get("ok");
  private static final String CANCEL = GuiConstants.get("cancel");
  private static final String SAVE_CONFIGURATION = GuiConstants.get("save.configuration");
  private static final String COLUMNS_CONFIGURATION = GuiConstants.get("columns.configuration");
  
  /**
   * Every insert goes through the shared sorter, so both models stay in the order it gives, and a
   * name is in at most one of them because the available list skips names already selected.
   */
  SortableDefaultListModel available;
  SortableDefaultListModel selected;
  
  JList availableList;
  JList selectedList;
  
  Sorter sorter = new StringSorter();
  
  JButton select;
  JButton unselect;
  JButton ok;
  JButton cancel;
  JButton save;
  
  /**
   * Created and shown at the end of the constructor; the OK and Cancel handlers hide it.
   */
  JDialog d;
  
  ColumnProvider columnProvider;

  public ReportColumnSelector(ColumnProvider cp) {
    super(new GridBagLayout());
    columnProvider = cp;
    selected = new SortableDefaultListModel();
    // Names the provider returns as null are skipped, so such columns show in neither list and are
    // dropped from the visible set when OK is pressed.
    int[] sel = columnProvider.getVisibleColumns();
    for (int i = 0; i < sel.length; i++) {
      if (columnProvider.getName(sel[i]) == null) {
        continue;
      }
      selected.insert(sorter, columnProvider.getName(sel[i]));
    }
    available = new SortableDefaultListModel();
    int[] all = columnProvider.getAllColumns();
    for (int i = 0; i < all.length; i++) {
      String name = columnProvider.getName(all[i]);
      // Leaving out names already selected keeps the two lists disjoint, so a column visible from
      // the start appears only on the right.
      if (name == null || selected.contains(name)) {
        continue;
      }
      available.insert(sorter, name);
    }
    
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    JPanel p = new JPanel(new BorderLayout());
    p.add(NL_NORTH, new JLabel(AVAILABLE_COLUMNS));
    availableList = new JList(available);
    availableList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        
        // Ignores the in-between events of a drag so the button state is set once the selection
        // settles; Add is enabled only while at least one available item is selected.
        if(e.getValueIsAdjusting()) return;
        select.setEnabled(availableList.getSelectedIndices().length > 0);
      }
    });
    JScrollPane scroll = new JScrollPane(availableList);
    scroll.setPreferredSize(new Dimension(150, 250));
    p.add(NL_CENTER, scroll);
    bag.setConstraints(p, c);
    add(p);
    
    c.gridx = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    // The middle column holds the two arrow buttons stacked; with fill NONE and zero weights they
    // keep their preferred size.
    p = new JPanel(new GridLayout(2, 1, 5, 5));
    select = new JButton(ADD);
    select.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Walking from the end keeps the indices of unvisited items valid after each remove. With
        // items 1 and 3 picked from [a, b, c, d], d goes first, so index 1 still points at b. Each
        // moved name is inserted at its sorted place and selected in the target list so it stays
        // highlighted there.
        for (int i = available.size() - 1; i >= 0; i--) {
          if (availableList.isSelectedIndex(i)) {
            Object o = available.remove(i);
            int idx = selected.insert(sorter, o);
            selectedList.addSelectionInterval(idx, idx);
          }
        }
        // Any move makes the current set unsaved again, re-enabling Save after an earlier save
        // disabled it.
        save.setEnabled(true);
      }
    });
    select.setEnabled(false);
    p.add(select);
    unselect = new JButton(REMOVE);
    unselect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Mirror of the add handler, moving items back to the available list with the same reverse
        // walk.
        for (int i = selected.size() - 1; i >= 0; i--) {
          if (selectedList.isSelectedIndex(i)) {
            Object o = selected.remove(i);
            int idx = available.insert(sorter, o);
            availableList.addSelectionInterval(idx, idx);
          }
        }
        save.setEnabled(true);
      }
    });
    unselect.setEnabled(false);
    p.add(unselect);
    bag.setConstraints(p, c);
    add(p);
    
    c.gridx = 2;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    p = new JPanel(new BorderLayout());
    p.add(NL_NORTH, new JLabel(SELECTED_COLUMNS));
    selectedList = new JList(selected);
    selectedList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()) return;
        unselect.setEnabled(selectedList.getSelectedIndices().length > 0);
      }
    });
    scroll = new JScrollPane(selectedList);
    scroll.setPreferredSize(new Dimension(150, 250));
    p.add(NL_CENTER, scroll);
    bag.setConstraints(p, c);
    add(p);
    
    // The bottom row spans all three columns and holds OK, Cancel and, if allowed, Save.
    c.gridx = 0;
    c.gridwidth = 3;
    c.gridy = 1;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.NONE;
    p = new JPanel();
    ok = new JButton(OK);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // IDs reach the provider in the selected model's sorted order, not the order in which the
        // user picked them.
        int[] ids = getSelectedIDs();
        columnProvider.setVisibleColumns(ids);
        d.setVisible(false);
      }
    });
    p.add(ok);
    cancel = new JButton(CANCEL);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        d.setVisible(false);
      }
    });
    p.add(cancel);
    save = new JButton(SAVE_CONFIGURATION);
    save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] ids = getSelectedIDs();
        columnProvider.saveSettings(ids);
        save.setEnabled(false);
      }
    });
    // Save is placed in the panel only when the provider allows it, yet the move handlers still
    // toggle its enabled state either way.
    if (cp.allowSaveSettings()) {
      p.add(save);
    }
    bag.setConstraints(p, c);
    add(p);
    
    // The dialog is modal, so show() blocks inside this constructor until OK or Cancel hides it.
    // Every field the handlers use must be assigned before this point. The console is its owner
    // and the dialog is centered on it.
    d = new JDialog(App.getApp().getConsole(), COLUMNS_CONFIGURATION, true);
    d.getContentPane().add(this);
    d.pack();
    DialogUtil.centerDialog(App.getApp().getConsole(), d);
    d.show();
  }

  /**
   * Maps each selected name back to its ID through the provider, keeping the list's order; an
   * empty selection yields an empty array.
   */
  protected int[] getSelectedIDs() {
    int[] ids = new int[selected.size()];
    for (int i = 0; i < selected.size(); i++) {
      ids[i] = columnProvider.getID((String) selected.elementAt(i));
    }
    return ids;
  }

}
