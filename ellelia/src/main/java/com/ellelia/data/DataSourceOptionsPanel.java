/*
 * Builds a Swing form that edits a DataSource's row usage, iteration order and scope, optional
 * advanced options, and per-instance partition row ranges, and writes them back only when apply()
 * is called. Partition edits go into private copies of the source's first-row and last-row maps,
 * which a two-row table shows with one column per instance name. enableOptions keeps the controls
 * consistent, so choosing once-only use resets and disables the iteration and concurrency
 * settings. On apply, validateCustomPartitions first repairs custom partitions into contiguous,
 * in-range ranges ordered by first row, and only then are copies handed to the source.
 */
package com.ellelia.data;

import com.ellelia.app.App;
import com.ellelia.gui.GuiConstants;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A panel that modifies service data source options.
 */
public class DataSourceOptionsPanel extends JPanel {

    /**
     * Compared with App.getAppName(); when they match, the iterate-all-rows checkbox is still
     * built but is not added to the form.
     */
    private static final String NL_MELRIRIX = "MelriRix";
    /**
     * Combo box entries; their positions, 0 and 1, are the iteration type index that is read from
     * and written back to the data source.
     */
    private static final String SEQUENTIALLY = GuiConstants.get(("sequentially"));
    private static final String RANDOMLY = GuiConstants.get(("randomly"));
    private static final String STR_ROW_USAGE = GuiConstants.get("row.usage");
    private static final String STR_ITERATION_OPTIONS = GuiConstants.get("iteration.options");
    private static final String STR_ADVANCED_ITERATION_OPTIONS = GuiConstants.get("advanced.iteration.options");

    /**
     * These controls are read by apply() and switched by enableOptions; iterationScope is created
     * even when it is not shown, so those methods can use it without a null check.
     */
    private JLabel label;
    private JCheckBox useRowsOnce;
    private JComboBox box;
    private JCheckBox iterationScope;
    private JCheckBox concurrent;
    private JRadioButton defPartRadio;
    private JRadioButton custPartRadio;
    private JTable partTable;

    private DataSource dataSource;
    /**
     * Instance names, one per partition table column after the label column; redraw replaces this
     * list.
     */
    private List<String> instances;
    /**
     * Zero-based first row per instance name, edited through the table; -1 is what the table
     * stores for an entry of 0 or less.
     */
    private Map<String, Integer> partsFirstRow;
    private Map<String, Integer> partsLastRow;
    /**
     * Null when the data source's advanced options are not shown, so every use checks for null
     * first.
     */
    private AdvancedOptionsControl aoc;

    /**
     * Create a panel to modify the options of a given data source.
     */
    public DataSourceOptionsPanel(DataSource dataSource) {
        // With no instances the partition table has only its label column.
        this(dataSource, new Vector<String>());
    }

    /**
     * Create a panel to modify the options of a given data source.
     */
    public DataSourceOptionsPanel(DataSource dataSource, List<String> instances) {
        super(new GridBagLayout());

        this.dataSource = dataSource;
        this.instances = instances;
        // Copies, so table edits and repairs stay local until apply() passes new copies to the
        // data source.
        partsFirstRow = new Hashtable<>(dataSource.getPartitionFirstRow());
        partsLastRow = new Hashtable<>(dataSource.getPartitionLastRow());

        // Build GUI
        GridBagLayout bag = (GridBagLayout) getLayout();
        // One constraints object is mutated and reused for every component, and the layout stores
        // its own copy at each setConstraints call, so each change affects only components
        // registered after it.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        {
            // Sub-panels reuse the same GridBagLayout instance, and each component's constraints
            // are registered on it before the component is added.
            JPanel rowUsage = new JPanel(bag);
            rowUsage.setBorder(new TitledBorder(STR_ROW_USAGE));
            {
                useRowsOnce = new JCheckBox(GuiConstants.get("use.each.row.only.once"));
                // Ticking once-only calls enableOptions(false), which resets and disables the
                // other usage and iteration controls.
                useRowsOnce.addActionListener(new ActionListener()  {

                    public void actionPerformed(ActionEvent e) {
                        enableOptions(!useRowsOnce.isSelected());
                    }
                }); // end of anonymous ActionListener
                bag.setConstraints(useRowsOnce, c);
                rowUsage.add(useRowsOnce);

                concurrent = new JCheckBox(GuiConstants.get("different.users.can.use.the.same.row.concurrently"));
                // Row use codes, as apply() writes them: CONCURRENT is concurrent use,
                // REPEAT_NOT_CONCURRENT is exclusive but reusable, ONCE_ONLY is each row only once.
                concurrent.setSelected(dataSource.getRowUse() == DataSourceConstants.CONCURRENT);
                // Runs enableOptions again so that toggling concurrency re-evaluates whether the
                // partition controls may be used.
                concurrent.addActionListener(new ActionListener()  {

                    public void actionPerformed(ActionEvent e) {
                        enableOptions(!useRowsOnce.isSelected());
                    }
                }); // end of anonymous ActionListener
                bag.setConstraints(concurrent, c);
                rowUsage.add(concurrent);
            }
            bag.setConstraints(rowUsage, c);
            add(rowUsage);

            JPanel iterationPanel = new JPanel(bag);
            // The label and combo box share one row at gridwidth 1, and the glue then ends the row
            // with REMAINDER.
            c.gridwidth = 1;
            c.anchor = GridBagConstraints.WEST;
            iterationPanel.setBorder(new TitledBorder(STR_ITERATION_OPTIONS));
            {
                label = new JLabel(GuiConstants.get("virtual.users.iterate.through.data"));
                c.weightx = 0;
                bag.setConstraints(label, c);
                iterationPanel.add(label);

                box = new JComboBox<>(new String[] { SEQUENTIALLY, RANDOMLY });
                // Set before the listener is attached, so the initial selection does not fire it.
                box.setSelectedIndex(dataSource.getIterationType());
                box.addItemListener(new ItemListener()  {

                    public void itemStateChanged(ItemEvent e) {
                        // Random order forces iterate-all-rows off and disables it; switching back
                        // to sequential re-enables the box here without restoring its tick.
                        boolean random = box.getSelectedItem().equals(RANDOMLY);
                        iterationScope.setEnabled(!random);
                        if (random) {
                            iterationScope.setSelected(false);
                        }
                    }
                }); // end of anonymous ItemListener
                bag.setConstraints(box, c);
                iterationPanel.add(box);

                Component glue = Box.createHorizontalGlue();
                c.weightx = 1;
                c.gridwidth = GridBagConstraints.REMAINDER;
                bag.setConstraints(glue, c);
                iterationPanel.add(glue);

                // gridwidth stays REMAINDER from the glue, so the checkbox and every later panel
                // each take a full row.
                c.weightx = 0;
                iterationScope = new JCheckBox(GuiConstants.get("virtual.users.iterate.all.rows"));
                if (!NL_MELRIRIX.equals(App.getAppName())) {
                    iterationScope.setSelected(dataSource.getIterationScope() == DataSourceConstants.ALL_ROWS);
                    bag.setConstraints(iterationScope, c);
                    iterationPanel.add(iterationScope);
                }
            }
            bag.setConstraints(iterationPanel, c);
            add(iterationPanel);

            // The advanced section is added only when show() returns true; otherwise aoc stays
            // null.
            AdvancedOptions advancedOptions = dataSource.createAdvancedOptions();
            if (advancedOptions.show()) {
                JPanel aocPanel = new JPanel(bag);
                aocPanel.setBorder(new TitledBorder(STR_ADVANCED_ITERATION_OPTIONS));
                {
                    aoc = advancedOptions.createControl();
                    bag.setConstraints(aoc, c);
                    aocPanel.add(aoc);
                }
                bag.setConstraints(aocPanel, c);
                add(aocPanel);
            }

            Component partitionComp = createPartitionComp();
            // Added with c, whose gridwidth is still REMAINDER, so the partition box takes its own
            // row.
            add(partitionComp, c);
        }

        // Done after all controls exist, because enableOptions touches the combo box, checkboxes,
        // radio buttons and table.
        boolean onceOnly = dataSource.getRowUse() == DataSourceConstants.ONCE_ONLY;
        useRowsOnce.setSelected(onceOnly);
        enableOptions(!onceOnly);
    }

    /**
     * Builds the partitions box: two radio buttons choose default or custom ranges, and a table
     * shows one-based first and last rows per instance, editable only while custom is chosen.
     */
    private Component createPartitionComp() {
        JComponent comp = new JPanel(new GridBagLayout());
        comp.setBorder(new TitledBorder(GuiConstants.get("partitions")));

        final String MACHINE = GuiConstants.get("machine");
        final String FIRST_ROW = GuiConstants.get("first.row");
        final String LAST_ROW = GuiConstants.get("last.row");
        TableModel model = new AbstractTableModel() {

            @Override
            public int getColumnCount() {
                // Column 0 holds the row labels, and each instance adds one column.
                return instances.size() + 1;
            }

            @Override
            public int getRowCount() {
                // Row 0 edits first rows and row 1 edits last rows.
                return 2;
            }

            @Override
            public Object getValueAt(int row, int column) {
                String value = "";
                if (column == 0) {
                    if (row == 0) {
                        value = FIRST_ROW;

                    } else {
                        value = LAST_ROW;
                    }

                } else if (row == 0) {
                    value = getPartitionValue(partsFirstRow, column);

                } else {
                    value = getPartitionValue(partsLastRow, column);
                }

                return value;
            }

            // Looks up the machine by column name and shows the stored zero-based row plus one, so
            // stored 4 displays 5; a missing entry shows blank.
            private String getPartitionValue(Map<String, Integer> parts, int col) {
                String value = "";
                String machine = getColumnName(col);
                Integer intValue = parts.get(machine);
                if (intValue != null) {
                    value = Integer.toString(intValue.intValue() + 1);
                }
                return value;
            }

            @Override
            public String getColumnName(int column) {
                String name = "";
                if (column > 0) {
                    name = instances.get(column - 1);
                } else {
                    name = MACHINE;
                }
                return name;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the label column is read-only.
                if (column > 0) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void setValueAt(Object val, int row, int column) {
                Map<String, Integer> parts = null;

                String machine = getColumnName(column);
                if (row == 0) {
                    parts = partsFirstRow;
                } else {
                    parts = partsLastRow;
                }

                // Text that fails to parse leaves the map unchanged. Values are clamped to at
                // least 0 and then made zero-based, so typing 5 stores 4, while typing 0 or -3
                // stores -1.
                try {
                    Integer intVal = Integer.parseInt(String.valueOf(val));
                    intVal = Math.max(0, intVal.intValue());
                    parts.put(machine, intVal.intValue() - 1);
                } catch (NumberFormatException e) {
                }
            }
        }; // end of anonymous TableModel

        defPartRadio = new JRadioButton(GuiConstants.get("use.default.partitions"));
        // Each radio button enables the table only while the custom button is selected.
        defPartRadio.addActionListener(new ActionListener()  {

            public void actionPerformed(ActionEvent e) {
                boolean enabled = custPartRadio.isSelected();
                SwingUtil.setTableEnabled(partTable, enabled);
            }
        });
        custPartRadio = new JRadioButton(GuiConstants.get("use.custom.partitions"));
        custPartRadio.addActionListener(new ActionListener()  {

            public void actionPerformed(ActionEvent e) {
                boolean enabled = custPartRadio.isSelected();
                SwingUtil.setTableEnabled(partTable, enabled);
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(defPartRadio);
        group.add(custPartRadio);
        // The group keeps only one button selected: default is ticked first, and custom replaces
        // it when the data source uses custom partitions.
        defPartRadio.setSelected(true);
        custPartRadio.setSelected(dataSource.getUseCustomPartitions());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // RELATIVE gridy with gridx 0 stacks the radio buttons and the table vertically.
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        comp.add(defPartRadio, c);
        comp.add(custPartRadio, c);

        partTable = new JTable(model);
        JScrollPane pane = new JScrollPane(partTable);
        // The scroll pane's height is twice the sum of the table's and header's preferred heights.
        pane.setPreferredSize(new Dimension(partTable.getPreferredSize().width, (partTable.getPreferredSize().height + partTable.getTableHeader().getPreferredSize().height) * 2));
        comp.add(pane, c);

        return comp;
    }

    /**
     * Maps the checkbox to ALL_ROWS when ticked and to SINGLE_ROW otherwise.
     */
    private int getIterationScope() {
        return iterationScope.isSelected() ? DataSourceConstants.ALL_ROWS : DataSourceConstants.SINGLE_ROW;
    }

    /**
     * Enables or disables the usage and iteration controls as a group, and disabling also resets
     * them to sequential, non-concurrent, single-row. Partition controls stay usable when the
     * others are disabled or concurrency is off. For example, once-only gives partEnable true,
     * while reusable concurrent rows give false and grey out the radio buttons and table.
     */
    void enableOptions(boolean enable) {
        if (!enable) {
            box.setSelectedIndex(0);
            concurrent.setSelected(false);
            iterationScope.setSelected(false);
        }

        label.setEnabled(enable);
        box.setEnabled(enable);
        concurrent.setEnabled(enable);
        // Iterate-all-rows is offered only with sequential order.
        iterationScope.setEnabled(enable && (box.getSelectedItem().equals(SEQUENTIALLY)));
        if (aoc != null) {
            aoc.setEnabled(enable);
        }

        boolean partEnable = !enable || !concurrent.isSelected();
        defPartRadio.setEnabled(partEnable);
        custPartRadio.setEnabled(partEnable);
        boolean custom = custPartRadio.isSelected();
        SwingUtil.setTableEnabled(partTable, partEnable && custom);
    }

    /**
     * Apply the changes made to this panel.
     */
    public void apply() {
        // This initial value is always replaced: once-only takes precedence, and otherwise the
        // concurrent box picks CONCURRENT or REPEAT_NOT_CONCURRENT.
        int rowUse = DataSourceConstants.CONCURRENT;
        if (useRowsOnce.isSelected()) {
            rowUse = DataSourceConstants.ONCE_ONLY;
        } else {
            if (concurrent.isSelected()) {
                rowUse = DataSourceConstants.CONCURRENT;
            } else {
                rowUse = DataSourceConstants.REPEAT_NOT_CONCURRENT;
            }
        }
        dataSource.setRowUse(rowUse);

        // The combo index is stored directly: 0 is sequential and 1 is random.
        dataSource.setIterationType(box.getSelectedIndex());
        dataSource.setIterationScope(getIterationScope());
        if (aoc != null) {
            aoc.apply();
        }
        // The flag is stored before validation runs; if validation throws, the exception is logged
        // and the source's partition maps are not replaced.
        dataSource.setUseCustomPartitions(custPartRadio.isSelected());
        if (custPartRadio.isSelected()) {
            try {
                validateCustomPartitions();

                // New map objects are handed over, so later edits to this panel's maps are not
                // made on the maps given to the data source.
                Map<String, Integer> newFirstRows = new Hashtable<>(partsFirstRow);
                Map<String, Integer> newLastRows = new Hashtable<>(partsLastRow);
                dataSource.setPartitionFirstRow(newFirstRows);
                dataSource.setPartitionLastRow(newLastRows);

            } catch (DataSourceException e) {
                AppLogger.logException(e);
            }
        }
    }

    /**
     * Repairs the custom ranges in place so that, ordered by first row, they run from start to end
     * without gaps or overlaps. Example with start 0, end 9, A at 2..4 and B at 6..9: A comes
     * first, so its first row becomes 0; B's first row is not 4 + 1, so it becomes 5; B is last
     * and already ends at 9, which gives A 0..4 and B 5..9.
     */
    private void validateCustomPartitions() throws DataSourceException {
        // Refreshed first so that getStart and getEnd reflect the current data.
        dataSource.refresh();
        populateCustomPartitions();
        // Missing instances are filled before sorting. Unknown instances are removed before empty
        // ones, because removeEmptyEntries reads partsLastRow for each key, and only listed
        // instances are sure to have an entry there.
        Vector<Map.Entry<String, Integer>> entries = removeEmptyEntries(removeUnavailableInstances(
          getSortedCustomPartitions(partsFirstRow)));
        int start = dataSource.getStart();
        int end = dataSource.getEnd();

        // Repair any out-of-range mappings
        for (int i = 0; i < entries.size(); i++) {
            // The entry's value is its first row; the first entry is pinned to start, and later
            // entries are clamped into start..end.
            Map.Entry<String, Integer> entryA = entries.get(i);
            String key = entryA.getKey();

            // Backfill as needed
            if (i == 0 && entryA.getValue().intValue() != start) {
                partsFirstRow.put(key, start);
            } else {
                if (entryA.getValue().intValue() < start) {
                    partsFirstRow.put(key, start);
                }
                if (entryA.getValue().intValue() > end) {
                    partsFirstRow.put(key, end);
                }
            }

            // Front-fill as needed
            if (i == entries.size() - 1 && partsLastRow.get(key).intValue() != end) {
                // The last entry's last row is pinned to end, and any other entry's last row is
                // clamped into start..end.
                partsLastRow.put(key, end);
            } else {
                if (partsLastRow.get(key).intValue() > end) {
                    partsLastRow.put(key, end);
                }
                if (partsLastRow.get(key).intValue() < start) {
                    partsLastRow.put(key, start);
                }
            }

            // A range whose first row has passed its last row collapses to a single row.
            if (partsFirstRow.get(key).intValue() > partsLastRow.get(key).intValue()) {
                partsLastRow.put(key, partsFirstRow.get(key));
            }

            if (i + 1 < entries.size()) {
                // Repair any overlapping ranges
                Map.Entry<String, Integer> next = entries.get(i + 1);
                // The next entry's first row is forced to follow directly after this entry's last
                // row, which closes gaps as well as overlaps.
                if (next.getValue().intValue() != partsLastRow.get(key).intValue() + 1) {
                    partsFirstRow.put(next.getKey(), partsLastRow.get(key).intValue() + 1);
                }
            }
        }
    }

    /**
     * Instances absent from either map get the data source's end value, so every listed instance
     * has both entries before repair.
     */
    private void populateCustomPartitions() {
        // Fill empty start ranges appropriately
        for (String instance : instances) {
            if (partsFirstRow.get(instance) == null) {
                partsFirstRow.put(instance, dataSource.getEnd());
            }
            if (partsLastRow.get(instance) == null) {
                partsLastRow.put(instance, dataSource.getEnd());
            }
        }
    }

    /**
     * Returns the map's entries ordered by ascending value, which here is the first row.
     */
    private Vector<Map.Entry<String, Integer>> getSortedCustomPartitions(Map<String, Integer> partRows) {
        Vector<Map.Entry<String, Integer>> entries = new Vector<>(partRows.entrySet());
        // Sort entries
        VectorUtil.sort(entries, new Sorter() {

            public int compare(Object a, Object b) {
                Map.Entry<String, Integer> entryA = (Map.Entry<String, Integer>) a;
                Map.Entry<String, Integer> entryB = (Map.Entry<String, Integer>) b;

                return entryA.getValue().intValue() - entryB.getValue().intValue();
            }
        }); // end of anonymous Sorter

        return entries;
    }

    /**
     * Drops entries whose first and last rows are both -1; if that removes every entry, the
     * unpruned list is returned instead.
     */
    private Vector<Map.Entry<String, Integer>> removeEmptyEntries(Vector<Map.Entry<String, Integer>> entries) {
        Vector<Map.Entry<String, Integer>> pruned = new Vector<>();
        for (Map.Entry<String, Integer> n : entries) {
            // Add only custom mappings, not unspecified ones
            if (n.getValue().intValue() == -1 && partsLastRow.get(n.getKey()).intValue() == -1) {
                continue;
            }
            pruned.add(n);
        }
        if (pruned.isEmpty()) {
            pruned = entries;
        }
        return pruned;
    }

    // Eliminate invalid partitions
    private Vector<Map.Entry<String, Integer>> removeUnavailableInstances(Vector<Map.Entry<String, Integer>> entries) {
        Vector<Map.Entry<String, Integer>> pruned = new Vector<>();
        for (Map.Entry<String, Integer> n : entries) {
            if (instances.contains(n.getKey())) {
                pruned.add(n);
            }
        }
        return pruned;
    }

    /**
     * Redraw with the list of instances names.
     */
    public void redraw(List<String> instances) {
        // The structure event makes the table rebuild its columns from the new list, while the row
        // maps keep all their entries.
        this.instances = instances;
        ((AbstractTableModel) partTable.getModel()).fireTableStructureChanged();
    }
}
