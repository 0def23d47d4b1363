package com.ellelia.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Decorated table cell renderer. Adds an up or down arrow icon at the
 * right selected header cell.
 * 
 * @see DecoratedSortableTableHeader
 */
public class DecoratedTableCellRenderer implements TableCellRenderer {

	TableCellRenderer originalRenderer;

	DecoratedSortableTableHeader tableHeader;

	/**
	 * Constructor.
	 * 
	 * @param tableHeader the table header to decorate.
	 */
	public DecoratedTableCellRenderer(DecoratedSortableTableHeader tableHeader) {
		// Taken before the header installs this renderer, so calls go to the previous default
		// rather than back to this object.
		this.originalRenderer = tableHeader.getDefaultRenderer();
		this.tableHeader = tableHeader;
	}

	/**
	 *
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		Component c = originalRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);

		// Only the selected column is wrapped; other header cells render unchanged.
		if (tableHeader.getSelectedColumn() == col) {
			Border newBorder = BorderFactory.createRaisedBevelBorder();
			if (c instanceof JComponent) {
				JComponent jc = (JComponent) c;
				Border compBorder = jc.getBorder();
				// The component's own border is moved to the wrapping panel, so the arrow sits
				// inside the same border. The bevel is used only for components that are not
				// JComponents.
				jc.setBorder(BorderFactory.createEmptyBorder());
				newBorder = compBorder;

			}
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(c, BorderLayout.CENTER);
			panel.add(tableHeader.getDecoration(), BorderLayout.EAST);
			panel.setBorder(newBorder);
			return panel;
		}
		else {
			return c;
		}
	}
}
