/*
 * Shows a read-only table whose row order follows one comparator, built by getSorter, that reads
 * the header's selected column and reversed flag at each call. The header's sortBy hook re-inserts
 * every row through that comparator, and addRow uses it to choose where a new row goes.
 * Auto-resize is off, so fitColumns sizes columns from their widest text, and per-class renderers
 * format and align strings, longs and doubles.
 */
package com.ellelia.swing;

import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;

import java.awt.Component;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class SortableTable extends JTable
{
	
	DecoratedSortableTableHeader header;
	DefaultTableModel model;
	Sorter sorter;
	/**
	 * Fixed from the headings at construction; fitColumns and setRenderer loop over exactly this
	 * many columns.
	 */
	int cols;
	
	public SortableTable(Object[][] data, String[] headings) {
		super();
		// Set table model
		cols = headings.length;
		model = new DefaultTableModel(data, headings) {
			public boolean isCellEditable(int row, int col) {
				return false;
			}
		};
		setModel(model);
		// The sorter is built before setHeader runs, which is why its compare returns 0 while the
		// header is still null.
		sorter = getSorter();
		// Set header
		setHeader();
		
		setAutoResizeMode(AUTO_RESIZE_OFF);
		
		setRenderer();
	}
	
	/**
	 * Make all columns only as wide as the longest String in the column
	 * 
	 * @param maxWidth the maximum allowable width of a column
	 */
	public void fitColumns (final int maxWidth) { 
		// Deferred to the event thread, so widths are measured with the font and rows present when
		// it runs, not at call time.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				FontMetrics fm = getFontMetrics(getFont());
				TableColumnModel cModel = getColumnModel();
				for (int col = 0; col < cols; col++) {
					TableColumn c = cModel.getColumn(col);
					
					// Find the maximum needed width of column in pixels 
					int colWidth = fm.stringWidth(getColumnName(col));
					for (int row = 0; row < getRowCount(); row++) {
						Object value = getValueAt(row, col);
						if (value != null) {
							if (maxWidth < 0) {
								colWidth = Math.max(colWidth, fm.stringWidth(value.toString()));
							} else {
								// A non-negative maxWidth caps each column: with maxWidth 100 and
								// a 140-pixel cell, colWidth becomes 100, and 110 after the
								// padding below.
								colWidth = Math.min(maxWidth, Math.max(colWidth, fm.stringWidth(value.toString())));
							}
						}
					}
					colWidth += 10;
					c.setPreferredWidth(colWidth);
					c.setWidth(colWidth);
				}				
			}
		});
	}

	public void addRow(Vector data) {
		// Inserts at the index SortableVector.find gives for this row under the current sorter.
		int idx = SortableVector.find(model.getDataVector(), sorter, data);
		model.insertRow(idx, data);
	}
	
	protected Sorter getSorter() {
		return new Sorter () {
			public int compare(Object o1, Object o2) {
				if (header == null) return 0;
				boolean reversed = header.getReversed();
				int col = header.getSelectedColumn();
				if (col < 0) return 0;
				
				Object obj1 = null;
				if (o1 instanceof Vector) {
					obj1 = ((Vector) o1).elementAt(col);
				} else if (o1 instanceof Object[]) {
					obj1 = ((Object[]) o1)[col];
				} else {
					obj1 = o1;
				}
				Object obj2 = null;
				if (o2 instanceof Vector) {
					obj2 = ((Vector) o2).elementAt(col);
				} else if (o1 instanceof Object[]) {
					obj2 = ((Object[]) o2)[col];
				} else {
					obj2 = o2;
				}
				
				// Empty cells sort before any value. Numbers are compared by their numeric
				// values. Anything else is compared by its string form.
				if (obj1 == null || obj2 == null) {
					// Null ordering is flipped along with the rest: null against 5 gives -1
					// normally and 1 when reversed.
					int r = obj1 == obj2 ? 0 : (obj1 == null ? -1 : 1);
					return reversed ? -r : r;
				} else if (obj1 instanceof Number && obj2 instanceof Number) {
					int r = Double.compare(((Number) obj1).doubleValue(), ((Number) obj2).doubleValue());
					// Distinct longs beyond double precision, such as 2^53 and 2^53+1, compare
					// equal as doubles, so their long values break the tie.
					if (r == 0) {
						long p1 = ((Number) obj1).longValue();
						long p2 = ((Number) obj2).longValue();
						r = p1 < p2 ? -1 : (p1 > p2 ? 1 : 0);
					}
					return reversed ? -r : r;
				} else {
					if (reversed) {
						return obj2.toString().compareTo(obj1.toString());
					} else {
						return obj1.toString().compareTo(obj2.toString());
					}
				}
			}
		};
	}

	protected void setHeader() {
		header = new DecoratedSortableTableHeader(getColumnModel()) {
			protected void sortBy() {
				if (sorter == null) return;
				SortableVector sortedVector = new SortableVector();
				Vector vector = model.getDataVector();
				for (Iterator it = vector.iterator(); it.hasNext();) {
					sortedVector.insert(sorter, ((Vector) it.next()).toArray());
				}
				// The model is emptied and refilled from the sorted arrays, because toArray gave
				// sortedVector new arrays rather than the model's row vectors.
				model.setRowCount(0);
				model.fireTableDataChanged();
				for (Iterator it = sortedVector.iterator(); it.hasNext();) {
					model.addRow((Object[]) it.next());
				}
				repaint();
			}
			public boolean getReorderingAllowed() {
				return false;
			}
		};
		setTableHeader(header);			
	}
	
	
	/**
	 * Renderers are keyed by column class, so columns sharing a class overwrite the same entry and
	 * the last one installed is used.
	 */
	void setRenderer() {
		// HARDCODE alignment
		for (int col = 0; col < cols; col++) {
			setDefaultRenderer(getColumnClass(col), new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
					JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
					if (value == null) {
						c.setText("");
					} else if (value instanceof String) {						
						c.setHorizontalAlignment(LEFT);
						c.setText(value.toString());
					} else if (value instanceof Long) {
						// Negative longs and doubles render as blank cells; non-negative ones are
						// right-aligned.
						if (((Long) value).longValue() < 0) {
							c.setText("");
						} else {
							c.setHorizontalAlignment(RIGHT);
							c.setText(StringUtil.l2ac(((Long) value).longValue()));
						}
					} else if (value instanceof Double) {
						if (((Double) value).doubleValue() < 0) {
							c.setText("");
						} else {
							c.setHorizontalAlignment(RIGHT);
							c.setText(String.valueOf(((Double) value).doubleValue()));
						}
					}
					return c;
				}
			});		
		}
	}
}
