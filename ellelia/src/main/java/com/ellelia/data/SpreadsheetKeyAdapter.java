package com.ellelia.data;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens for various keystrokes in a data spreadsheet and performs an
 * appropriate action. e.g. when <code>Enter</code> is pressed in the last
 * row a new row is automatically appended.
 */
class SpreadsheetKeyAdapter extends KeyAdapter {

	private Spreadsheet table;

	SpreadsheetKeyAdapter(Spreadsheet table) { this.table = table; }

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DOWN ||
			 e.getKeyCode() == KeyEvent.VK_ENTER) {

			// Down or Enter on the last row appends a new row.
			if (table.getSelectedRow() + 1 == table.getRowCount())
				table.addRow();
		}
		else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			// Right on the last column appends a new column.
			if (table.getSelectedColumn() + 1 == table.getColumnCount()) {
				table.addColumn();
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			table.deleteSelection();
		}

		else if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
			table.copySelection();
		}

		else if (e.getKeyCode() == KeyEvent.VK_V && e.isControlDown()) {
			table.pasteSelection();
		}

		else if (e.getKeyCode() == KeyEvent.VK_X && e.isControlDown()) {
			// Cut copies before deleting, so the clipboard gets the cells before they are cleared.
			table.copySelection();
			table.deleteSelection();
		}
	}
}
