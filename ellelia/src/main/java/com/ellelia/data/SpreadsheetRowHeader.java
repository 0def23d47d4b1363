/*
 * Shows 1-based row numbers in a one-column table that mirrors the parent Spreadsheet. Its model
 * reads the parent's row count on every call, and its row height and colours are taken from the
 * parent. Mouse presses and drags become whole-row selections on the parent, and key events and
 * bindings are passed on to it. Its own cells can't be edited or selected, and its width is fixed
 * by setWidth.
 */
package com.ellelia.data;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Row header for a spreadsheet: a single-column table showing the row
 * numbers, styled like the parent table's column header.
 *
 * @see com.ellelia.data.Spreadsheet
 */
class SpreadsheetRowHeader extends JTable {

    /**
     * Assigned only after the JTable constructor has run, so the overrides that read it check for
     * null.
     */
    Spreadsheet parentTable;

    SpreadsheetRowHeader(final Spreadsheet table) {
        super(
                new AbstractTableModel() {
                    public int getColumnCount() {
                        return 1;
                    }

                    public int getRowCount() {
                        return table.getRowCount();
                    }

                    public Object getValueAt(int row, int col) {
                        // Row 0 shows "1".
                        return Integer.toString(row + 1);
                    }
                }
        );
        parentTable = table;
        getTableHeader().setReorderingAllowed(false);
        setDefaultRenderer(Object.class, new RowHeaderCellRenderer());
        // Min and max width are pinned to the widest number at this point, so the header does not
        // grow with more rows unless setWidth runs again.
        setWidth();
        TableColumn column = getColumnModel().getColumn(0);
        column.setHeaderValue("");
        addKeyListener(new SpreadsheetKeyAdapter(table));

        /*
         * This MouseListener passes any mouse presses to the parent
         * spreadsheet to make it behave as the column header does: clicking
         * a row header selects the whole row
         */
        addMouseListener(
            new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Presses are ignored while the application is locked.
                    if (App.isAppLocked()) {
                        return;
                    }

                    Point p = e.getPoint();
                    int row = rowAtPoint(p);
                    int col = columnAtPoint(p);
                    if (row == -1 || col == -1) {
                        return;
                    }
                    // Only a meta-press made while every column is already selected goes through
                    // the parent's changeSelection; any other press selects just this row. The
                    // column range is then widened to all columns, so the whole row is
                    // highlighted.
                    if (e.isMetaDown() && table.getSelectedColumns().length == table.getColumnCount()) {
                        table.changeSelection(row, col);
                    } else {
                        table.setRowSelectionInterval(row, row);
                    }
                    table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                }
            }
        );

        addMouseMotionListener(
                new MouseMotionAdapter() {
                    public void mouseDragged(MouseEvent e) {
                        if (App.isAppLocked()) {
                            return;
                        }

                        // A drag without meta extends the row selection from the anchor to the row
                        // under the pointer (toggle false, extend true), then again spans all
                        // columns.
                        if (!e.isMetaDown()) {
                            Point p = e.getPoint();
                            int row = rowAtPoint(p);
                            int col = columnAtPoint(p);
                            if (row == -1 || col == -1) {
                                return;
                            }
                            table.changeSelection(row, col, false, true);
                            table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
                        }

                    }
                }
        );

        updateColorAndFont();
    }

    public void updateColorAndFont() {
        if (parentTable != null) {
            JTableHeader header = parentTable.getTableHeader();
            if (header != null) {
                this.setForeground(header.getForeground());
                this.setBackground(header.getBackground());
                this.setFont(header.getFont());
            }
        }
    }

    void setWidth() {
        TableColumn column = getColumnModel().getColumn(0);

        // Uses the widest rendered number plus the column margin; with no rows, only the margin is
        // used.
        int w = getWidestCell(column) + getColumnModel().getColumnMargin();
        column.setMinWidth(w);
        column.setMaxWidth(w);
        setPreferredScrollableViewportSize(new Dimension(w, 0));
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * Header cells never show as selected; the highlight is shown only in the parent.
     */
    public boolean isCellSelected(int row, int column) {
        return false;
    }

    /**
     * Passes event for keyboard bindings to parent table
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
                                        boolean pressed) {
        // Key bindings are resolved against the parent, so shortcuts typed while the header has
        // focus act on the spreadsheet.
        return parentTable.processKeyBinding(ks, e, condition, pressed);
    }

    // Representation Invariant: this.getRowHeight() ==
    // parentTable.getRowHeight()
    public int getRowHeight() {
        if (parentTable != null) {
            return parentTable.getRowHeight();
        }
        else {
            return super.getRowHeight();
        }
    }

    /**
     * Renders every row's value with its cell renderer and keeps the largest preferred width, or 0
     * when there are no rows.
     */
    public int getWidestCell(TableColumn column) {
        int col = column.getModelIndex();
        int width = 0, max = 0;
        TableCellRenderer renderer;
        Component c;
        for (int row = 0; row < getRowCount(); row++) {
            renderer = getCellRenderer(row, col);
            c = renderer.getTableCellRendererComponent(this, getValueAt(row, col), false, false, row, col);
            width = c.getPreferredSize().width;
            max = (width > max) ? width : max;
        }
        return max;
    }
}
