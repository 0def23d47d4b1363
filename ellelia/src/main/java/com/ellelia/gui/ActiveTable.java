package com.ellelia.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
	A table that can interact with a user.
*/
public class ActiveTable extends JTable implements DropSite {
	public ActiveTable(TableModel model) {
		super(model);
	}
	
	/**
		Returns the DropSite object that is present at the specified column/row.
		
		@param col Column.
		@param row Row.
		@return DropSite object that is present at this column/row. Null if none.
	*/
	protected DropSite getDropSite(int col, int row) {
		// By default no cell accepts drops. Note that the arguments are column first, then row.
		return null;
	}

	/**
	 * columnAtPoint and rowAtPoint return -1 off the cells, so such points give no drop site.
	 */
	protected DropSite find(Point p) {
		int c = columnAtPoint(p);
		if (c < 0) {
			return null;
		}
		int r = rowAtPoint(p);
		if (r < 0) {
			return null;
		}
		return getDropSite(c, r);
	}

	public boolean acceptsDrop(Point p, Object obj) {
		DropSite site = find(p);
		if (site == null) {
			return false;
		}
		return site.acceptsDrop(p, obj);
	}

	public void acceptDrop(Point p, Object obj) {
		DropSite site = find(p);
		if (site != null) {
			site.acceptDrop(p, obj);
		}
	}
	
	public String getToolTipText(MouseEvent e) {
		int c = columnAtPoint(e.getPoint());
		if (c < 0) {
			return null;
		}
		int r = rowAtPoint(e.getPoint());
		if (r < 0) {
			return null;
		}
		// getValueAt takes the row first. Empty cells get no tooltip.
		Object o = getValueAt(r, c);
		if (o == null) {
			return null;
		}
		return o.toString();
	}
}
