/*
 * Abstract panel that shows a Vector of named items in a JTable, with add and remove buttons below
 * it. Subclasses supply the table model, the column identifiers, one cell editor per column and
 * the item that a click on add inserts. Add and remove edit the items vector directly and then
 * send one whole-table TableModelEvent to the table and to the single optional external listener.
 */
package com.ellelia.gui;

import com.ellelia.util.NamedObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public abstract class MultiItemTableView extends JPanel implements Applyable {

	private static final String STR_ADD = GuiConstants.get("add");
	private static final String STR_REMOVE = GuiConstants.get("remove");

	protected Vector items;
	protected JTable table;
	protected TableModel tableModel;
	private JScrollPane scrollPane;
	private JButton addButton;
	private JButton removeButton;
	protected TableModelListener listener;

	protected abstract NamedObject getNewItem();
	protected abstract TableModel getTableModel();
	protected abstract TableCellEditor getTableCellEditor(Object identifier);
	protected abstract Vector identifiers();
	
	public MultiItemTableView(Vector namedItems) {
		super(new BorderLayout());
		items = new Vector(namedItems);
		init();
	}
	
	private void init() {
		tableModel = getTableModel();
		table = new JTable(tableModel);
		
		Vector identifiers = identifiers();
		Iterator iter = identifiers.iterator();
		while(iter.hasNext()) {
			Object identifier = iter.next();
			// JTable.getColumn throws IllegalArgumentException for an identifier that matches no
			// column, so identifiers() must agree with the model's columns.
			TableColumn column = table.getColumn(identifier);
			column.setCellEditor(getTableCellEditor(identifier));
		}

		scrollPane = new JScrollPane(table, 
				     JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				     JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		add(scrollPane, BorderLayout.CENTER);
		
		JPanel addPanel = new JPanel();
		addButton = new JButton(STR_ADD);
		addButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					addItem(getNewItem());
				}
			}
		);
		removeButton = new JButton(STR_REMOVE);
		removeButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					TableCellEditor tce = table.getCellEditor();
					if(tce!=null) {
					    // ensure that the cell is finished being edited
					    tce.stopCellEditing();
					}
					// getSelectedRow gives -1 when no row is selected, and canRemove rejects that
					// value.
					int selected = table.getSelectedRow();
					if(canRemove(selected)) {
						items.remove(selected);
						TableModelEvent tableEvent = new TableModelEvent(tableModel);
						table.tableChanged(tableEvent);
						if(listener!=null) {
							listener.tableChanged(tableEvent);
						}
						// Keeps a row selected near the removed one. Removing index 2 of 3 rows
						// leaves size 2, so row 1 is selected. Otherwise the row that moved up
						// into the old index is selected.
						int size = items.size();
						if(selected>=size) {
							table.changeSelection(size-1, 0, false, false);
						}
						else {
							table.changeSelection(selected, 0, false, false);
						}
					}
				}
			}
		);
		
		addPanel.add(addButton);
		addPanel.add(removeButton);
		
		add(addPanel, BorderLayout.SOUTH);
	
	}
	
	public void addItem(NamedObject item) {
		boolean exists = items.contains(item);
		int index = 0;
		String name = item.getName();
		// Appends a counter to the original name until contains no longer finds the item. If "col"
		// and "col1" exist, a new "col" becomes "col1" and then "col2".
		while(exists) {
			item.setName(name + ++index);
			exists = items.contains(item);
		}
		items.add(item);

		TableModelEvent tableEvent = new TableModelEvent(tableModel);
		table.tableChanged(tableEvent);
		if(listener!=null) {
			listener.tableChanged(tableEvent);
		}
	}

	protected boolean canRemove(int row) {
		if(row==-1 || items.size()<=row) {
			return false;
		}
		return true;
	}
	
	public void setTableModelListener(TableModelListener listener) {
		this.listener = listener;
	}
			
	/**
	 * Does not call super, so only the table and the two buttons change state.
	 */
	public void setEnabled(boolean enable) {
		table.setEnabled(enable);
		addButton.setEnabled(enable);
		removeButton.setEnabled(enable);
	}
	
	public void setTableBorder(Border border) {
		scrollPane.setBorder(border);
	}
}
