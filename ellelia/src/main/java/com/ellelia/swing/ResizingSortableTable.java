/*
 * Adds a listener to the sortable table's header that calls SwingUtil.fillColumnRight on the table
 * once the user finishes a drag in the header.
 */
package com.ellelia.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;

public class ResizingSortableTable extends SortableTable {
	
	public ResizingSortableTable(Object[][] data, String[] headings) {
		super(data, headings);
		AutoSizer listener = new AutoSizer(this);
		header.addMouseMotionListener(listener);
		header.addMouseListener(listener);
	}
	
	private class AutoSizer extends MouseAdapter implements MouseMotionListener {

		JTable table;
		boolean mouseDragging = false;
		
		public AutoSizer (JTable table) {
			this.table = table;
		}
		
		public void mouseDragged(MouseEvent evt) {
			mouseDragging = true;
		}
	  
		public void mouseMoved(MouseEvent evt) { }
	 
		/**
		 * A release only triggers the refit when a drag came before it, so plain clicks in the
		 * header do not call it.
		 */
		public void mouseReleased(MouseEvent evt) {
			if (mouseDragging) {
				SwingUtil.fillColumnRight(table);
				mouseDragging = false;
			}
		}
  }
	
}
