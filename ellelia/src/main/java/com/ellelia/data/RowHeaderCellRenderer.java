package com.ellelia.data;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the row numbers of a spreadsheet in the style of the table header.
 */
public class RowHeaderCellRenderer extends DefaultTableCellRenderer {

    public RowHeaderCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected,
        boolean focused, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, selected, false, row, column);
        setBackground(UIManager.getColor("TableHeader.background"));
        setForeground(UIManager.getColor("TableHeader.foreground"));
        setFont(UIManager.getFont("TableHeader.font"));
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
