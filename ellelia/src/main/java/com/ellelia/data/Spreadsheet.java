/*
 * Shows an editable grid in its own scroll pane, with a row header, and adds spreadsheet-style
 * editing on top of JTable: context menus on the cells, column header and row header, fill down
 * and fill right, tab-separated copy, cut and paste, renaming, inserting and deleting of columns,
 * and deleting of rows. Each change to data is wrapped in a small AppCommand (SetValue,
 * DeleteSelection, DeleteRow, DeleteColumn) handed to App.getApp().doCommand. Every command saves
 * in execute() what its undo(Object) puts back. Cell writes go through setValueAt, which creates a
 * SetValue command, while the commands themselves write through setValueAtPerm so that applying or
 * undoing a change never creates a nested command. Mouse handlers first check App.isAppLocked and
 * do nothing while the application is locked.
 */
package com.ellelia.data;

import com.ellelia.app.App;
import com.ellelia.app.AppCommand;
import com.ellelia.gui.DialogListenerExcluder;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.PopupUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/*---------------------------------------------------------------------
| Spreadsheet
E---------------------------------------------------------------------*/

/**
 *
 * Creates a Spreadsheet JTable class that extends JTable. The main characteristics 
 * are renaming, deleting and inserting of columns, deleting of rows, fill down/right,
 * cut, copy and paste of cells, with undoable edits.
 */

public class Spreadsheet extends JTable implements DialogListenerExcluder {

	/**
	 * Row delimiter for clipboard text; paste splits on it and setValueAtPerm cuts a stored value
	 * at its first occurrence.
	 */
	private static final String NL_RETURN = "\n"; //no i18n 
	/**
	 * Column delimiter for clipboard text, handled the same way as NL_RETURN.
	 */
	private static final String NL_TAB = "\t"; //no i18n 

	/**
	 * Built in the constructor around this table and returned by getScrollPane; addRow, addColumn
	 * and the scroll bar listeners move its viewport.
	 */
	protected JScrollPane pane;
	/**
	 * Created while the field is initialised, before the constructor body runs, so it exists when
	 * the constructor installs it as the pane's row header view.
	 */
	protected SpreadsheetRowHeader rowHeader = new SpreadsheetRowHeader(this);
	
	/*---------------------------------------------------------------------
	| Spreadsheet (constructor)
	E---------------------------------------------------------------------*/
	
	/**
	 * Constructor initializes a Spreadsheet
	 * @see			Spreadsheet
	 */

	public Spreadsheet() {
		// Starts with a fresh, empty SpreadsheetModel.
		this(new SpreadsheetModel());
	}
	
	/**
	 * Constructor initializes a Spreadsheet with a table model
	 * @param tableModel    models columns and rows of the spreadsheet
	 */

	public Spreadsheet(SpreadsheetModel tableModel) {
		super(tableModel);
		// The pane must exist before addScrollBarListeners, which reads its scroll bars.
		pane = new JScrollPane(this);
		pane.setRowHeaderView(rowHeader);
		// The upper-left corner shows the row header's own table header, so the corner lines up
		// with the column header row.
		pane.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowHeader.getTableHeader()); 

		addScrollBarListeners();
		// getResizeMode is overridable and returns AUTO_RESIZE_OFF here, so columns keep their
		// widths and the horizontal scroll bar is used instead of squeezing them.
		setAutoResizeMode(getResizeMode());
		setCellSelectionEnabled(true);
		JTableHeader tableHeader = getTableHeader();
		// Pressing on the column header selects whole columns, and a double click renames one.
		tableHeader.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
				// Any open cell edit is committed first, so a typed value is not lost when the
				// selection changes.
				if (getCellEditor() != null) {
					getCellEditor().stopCellEditing();
				}
				Point p = e.getPoint();
				// The point is in header coordinates but is read by this table's rowAtPoint and
				// columnAtPoint; the x position picks the column, and both results must be valid
				// before the selection is touched.
				int row = rowAtPoint(p);
				int col = columnAtPoint(p);
	
				if (row == -1 || col == -1) {
					return;
				}
				// A right press (isMetaDown) while every row is selected goes through
				// changeSelection(int,int), which keeps an existing column selection when the
				// clicked column is part of it, so the popup acts on all selected columns; any
				// other press selects just this column.
				if (e.isMetaDown() && getSelectedRows().length == getRowCount()) {
					changeSelection(row, col);
				}
				else {
					setColumnSelectionInterval(col, col);
				}
				// Whatever was chosen above, every row is then selected, which turns the choice
				// into one or more whole columns.
				setRowSelectionInterval(0, getRowCount()-1);
			}
	
			public void mouseClicked(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
	
				// Only a double click renames; single clicks are handled by mousePressed.
				if (e.getClickCount() == 2) {
					Point p = e.getPoint();
					int index = columnAtPoint(p);
					if (index == -1) {
						return;
					}
					SpreadsheetModel model =
						(SpreadsheetModel) getModel();
					// The dialog is pre-filled with the current model name; a null result (cancel)
					// or an empty string leaves the name unchanged.
					String newValue =
						(String) JOptionPane.showInputDialog(
							pane,
							GuiConstants.get("rename.column")+":", //NLS-MANAGER-NOTOKENS
							GuiConstants.get("rename.column"), JOptionPane.PLAIN_MESSAGE, null, null, //NLS-MANAGER-NOTOKENS
							model.getColumnName(index));
					if (newValue != null && !newValue.equals("")) { //NLS-MANAGER-NOTOKENS
						changeHeaderName(index, newValue);
					}
					// The header text may change width, so the pane is laid out and repainted
					// again.
					pane.revalidate();
					pane.repaint();
				}
			}
		});
		// Dragging with the left button across headers extends the selection from the anchor
		// column and again covers every row, so the user selects a range of whole columns.
		tableHeader.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
				if (!e.isMetaDown()) {
					Point p = e.getPoint();
					int row = rowAtPoint(p);
					int col = columnAtPoint(p);
					if (row == -1 || col == -1) {
						return;
					}
					changeSelection(row, col, false, true);
					setRowSelectionInterval(0, getRowCount()-1);
				}
			}
		});

		/*
		 * Columns can't be dragged around.
		 */
		tableHeader.setReorderingAllowed(false);
        // One renderer is used for every cell, since the default renderer is registered for
        // Object.class.
        setDefaultRenderer(Object.class, new SpreadsheetCellRenderer());
		addKeyListener(new SpreadsheetKeyAdapter(this));       
		// The same context menu builder is attached to the cell area, the column header and the
		// row header; addTableMouseListener picks the menu items by which of these was clicked.
		addTableMouseListener(this);
		addTableMouseListener(tableHeader);
		addTableMouseListener(rowHeader);
	}
	
	/*---------------------------------------------------------------------
	| changeHeaderName()
	E---------------------------------------------------------------------*/

	/**
	 * Renames a column header
	 * @param index    column number selected
	 * @param newValue sets the header cell value
	 */

	protected void changeHeaderName(int index, String newValue) {
		// Updates both the view's TableColumn header and the model's name; insertColumn rebuilds
		// the columns from the model, so only setting the header value would lose the name on the
		// next insert.
		SpreadsheetModel sm = (SpreadsheetModel) getModel();
		getColumnModel().getColumn(index).setHeaderValue(newValue);
		sm.setColumnName(index, newValue);
	}
	
	/*---------------------------------------------------------------------
	| addTableMouseListener()
	E---------------------------------------------------------------------*/

	/**
	 * Adds a mouse press listener showing the context menu
	 * @param comp    JTable Component
	 */

	private void addTableMouseListener(final JComponent comp) {
		// Builds a new popup on each right press. The order is fill items, then delete or insert
		// items for the component that was clicked, an optional separator, then cut, copy and
		// paste.
		comp.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
				// isMetaDown is true for the right mouse button on AWT mouse events, so only a
				// right press opens the menu.
				if (e.isMetaDown()) {
					Point p = e.getPoint();
					int row = rowAtPoint(p);
					int col = columnAtPoint(p);
					if (row == -1 || col == -1) {
						return;
					}
					// Right-clicking inside the current selection keeps it; right-clicking outside
					// it selects the clicked cell, so menu actions work on what the user pointed
					// at.
					changeSelection(row, col);

					JPopupMenu menu = new JPopupMenu();

					JMenuItem item = null;
					
					//Fill down
					if (selectionIsContiguous()) {
						if (getSelectedRows().length > 1) {
							item = new JMenuItem(GuiConstants.get("fill.down"));
							item.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ae) {
									fillDown();
								}
							});
							menu.add(item);
						}
						if (getSelectedColumns().length > 1) {
							item = new JMenuItem(GuiConstants.get("fill.right"));
							item.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent ae) {
									fillRight();
								}
							});
							menu.add(item);
						}
					}
										
					// Delete row or column options
					if (comp instanceof JTableHeader) {
						addDeleteColumn(menu);
						addInsertColumn(menu);
					} else if (comp instanceof SpreadsheetRowHeader) {
						String label = GuiConstants.get("delete.row"); 
						if (getSelectedRows().length > 1) {
							label = GuiConstants.get("delete.rows");
						}
						item = new JMenuItem(label); 
						item.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent ae) {
								deleteRows();
							}
						});
						menu.add(item);
					}
	
					// item is assigned only in the fill and delete-row branches above, since the
					// column items are built inside addDeleteColumn and addInsertColumn, so the
					// separator depends on those branches.
					if (item != null) {
						menu.addSeparator();
					}
					
					item = new JMenuItem(GuiConstants.get("cut"));
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							cutSelection();
						}
					});
					menu.add(item);
	
					item = new JMenuItem(GuiConstants.get("copy"));
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							copySelection();
						}
					});
					menu.add(item);
	
					item = new JMenuItem(GuiConstants.get("paste"));
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent ae) {
							pasteSelection();
						}
					});
					menu.add(item);

					// The popup is placed at the press position in the clicked component's
					// coordinates.
					PopupUtil.show(menu, comp, e.getX(), e.getY());

				}
			}
		});
	}
	
	/*---------------------------------------------------------------------
	| addDeleteColumn()
	E---------------------------------------------------------------------*/
	
	/**
	 * Overridable method adding the delete column menu item
	 * @param menu    JPopupMenu type object
	 */

	protected void addDeleteColumn(JPopupMenu menu) {
		// The label is plural when more than one column is selected; deleteColumns acts on all
		// selected columns either way.
		String label = GuiConstants.get("delete.column"); 
		if (getSelectedColumns().length > 1) {
			label = GuiConstants.get("delete.columns");
		}
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				deleteColumns();
			}
		});
		menu.add(item);
	}

	/*---------------------------------------------------------------------
	| addInsertColumn()
	E---------------------------------------------------------------------*/

	/**
	 * Adds the insert column menu items
	 * @param menu    JPopupMenu type object
	 */

	protected void addInsertColumn(JPopupMenu menu) {
		JMenuItem item = new JMenuItem(GuiConstants.get("insert.column"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The new column goes right after the selected one, or at index 1 when nothing is
				// selected, because getSelectedColumnOrZero returns 0 in that case.
				insertColumn(getSelectedColumnOrZero() + 1);
			}
		});
		menu.add(item);

		JMenuItem item2 =
			new JMenuItem(GuiConstants.get("insert.multiple.columns"));
		item2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A null result means no names were given and nothing is inserted.
				Vector columnNames = getMultipleColumnNames();
				if (columnNames != null) {
					// Columns are inserted one after another to the right of the selection and
					// each is named right after it is created. With column 2 selected and names A
					// and B, A is inserted at 3 and B at 4, so the given order is kept.
					int index = getSelectedColumnOrZero() + 1;
					for (int i = 0; i < columnNames.size(); i++) {
						String name = (String) columnNames.elementAt(i);
						insertColumn(index + i);
						changeHeaderName(index + i, name);
					}
				}
			}
		});
		menu.add(item2);
	}

	/**
	 * Maps JTable's -1, meaning no selection, to column 0 so insert positions are never negative.
	 */
	private int getSelectedColumnOrZero() {
		int selected = getSelectedColumn();
		if (selected > -1) {
			return selected;
		}
		return 0;
	}

	private Vector getMultipleColumnNames() {
		MultiColumnNameDialog dialog = new MultiColumnNameDialog();
		return dialog.getColumnNames();
	}
	
	/*---------------------------------------------------------------------
	| fillDown()
	E---------------------------------------------------------------------*/
	
	/**
	 * Copies the values of the first selected row down through the selection
	 */

	private void fillDown() {
		// Each selected column takes its value from the top selected row and writes it to every
		// selected row, the top row included. With rows 3 to 5 and column 1 holding "x" at row 3,
		// rows 3, 4 and 5 of column 1 become "x".
		int[] selRows = getSelectedRows();
		int[] selCols = getSelectedColumns();
		for (int col = 0; col < selCols.length; col++) {
			String value =
				(String) getValueAt(selRows[0], selCols[col]);
			for (int row = 0; row < selRows.length; row++) {
				// pasteValue goes through setValueAt, so each cell write is its own SetValue
				// command.
				pasteValue(value, selRows[row], selCols[col]);
			}
		}
	}

	/*---------------------------------------------------------------------
	| fillRight()
	E---------------------------------------------------------------------*/

	/**
	 * Copies the values of the first selected column right through the selection
	 */

	private void fillRight() {
		// Mirror of fillDown: each selected row takes its value from the leftmost selected column
		// and copies it across every selected column.
		int[] selRows = getSelectedRows();
		int[] selCols = getSelectedColumns();
		for (int row = 0; row < selRows.length; row++) {
			String value =
				(String) getValueAt(selRows[row], selCols[0]);
			for (int col = 0; col < selCols.length; col++) {
				pasteValue(value, selRows[row], selCols[col]);
			}
		}
	}

	/*---------------------------------------------------------------------
	| changeSelection()
	E---------------------------------------------------------------------*/
	
	/**
	 * Changes cell selection
	 * @param row    row number selected
	 * @param col    column number selected
	 */

	void changeSelection(int row, int col) {
		// Both selected rows and selected columns are checked, because with cell selection a cell
		// counts as selected only when its row and its column are both in the selection.
		boolean rowIsSelected = false;
		int[] selRows = getSelectedRows();
		for (int i = 0; i < selRows.length; i++) {
			if (row == selRows[i]) {
				rowIsSelected = true;
				break;
			}
		}
		boolean colIsSelected = false;
		int[] selCols = getSelectedColumns();
		for (int i = 0; i < selCols.length; i++) {
			if (col == selCols[i]) {
				colIsSelected = true;
				break;
			}
		}

		if (rowIsSelected && colIsSelected) {
			// The clicked cell is already selected, so toggle and extend are both true and the
			// existing selection is kept around it instead of being replaced.
			changeSelection(row, col, true, true);
		}
		else {
			// toggle and extend false replace the whole selection with the single clicked cell.
			changeSelection(row, col, false, false);
		}
	}

	/*---------------------------------------------------------------------
	| selectionIsContiguous()
	E---------------------------------------------------------------------*/

	/**
	 * Overridable method checking whether the selected cells are adjacent
	 * @return    boolean type value
	 */

	protected boolean selectionIsContiguous() {
		int[] selRows = getSelectedRows();
		int[] selCols = getSelectedColumns();

		int selRowsLength = selRows.length;
		int selColsLength = selCols.length;
		
		// The selected indices come back sorted, so the range is gap-free exactly when last minus
		// first equals count minus 1. Rows 2, 3 and 4 give 4 - 2 = 2, which passes; rows 2 and 4
		// give 2, which is not 1, so the check fails. An empty selection also fails.
		if (selRowsLength != 0 && selColsLength != 0
				&& (selRows[selRowsLength-1] - selRows[0] == selRowsLength-1) //NLS-MANAGER-NOTOKENS
				&& (selCols[selColsLength-1] - selCols[0] == selColsLength-1)) { //NLS-MANAGER-NOTOKENS
			return true;
		}
		
		return false;
	}

	/*---------------------------------------------------------------------
	| getScrollPane()
	E---------------------------------------------------------------------*/
	
	/**
	 * Provides a scroll pane for Spreadsheet
	 * @return pane    JScrollpane type object
	 */

	public JScrollPane getScrollPane() {
		return pane;
	}

	/*---------------------------------------------------------------------
	| copySelection()
	E---------------------------------------------------------------------*/
	
	/**
	 * Copies selected rows and columns
	 */

	protected void copySelection() {
		StringBuffer buf = new StringBuffer(); 
		
		int[] selRows = getSelectedRows();
		int[] selCols = getSelectedColumns();

		// Only a rectangular block can be turned into tab and newline text; otherwise a message is
		// shown and the clipboard is left as it was.
		if (!selectionIsContiguous()) {
			AppLogger.showMessage(GuiConstants.get("selected.cells.contiguous"), //NLS-MANAGER-NOTOKENS
				0);
			return;
		}

		// Builds tab-separated rows, each ending with a newline. A 2x2 block holding a, b / c, d
		// becomes "a\tb\nc\td\n", which pasteSelection reads back.
		for (int row = 0; row < selRows.length; row++) {
			for (int col = 0; col < selCols.length; col++) {
				buf.append(getValueAt(selRows[row], selCols[col]));
				if (col < selCols.length-1) {
					buf.append("\t"); //NLS-MANAGER-NOTOKENS
				}
			}
			buf.append("\n"); //NLS-MANAGER-NOTOKENS
		}
		
		StringSelection selection = new StringSelection(buf.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The StringSelection is both the contents and the clipboard owner.
		clipboard.setContents(selection, selection);
	}

	/*---------------------------------------------------------------------
	| cutSelection()
	E---------------------------------------------------------------------*/
	
	/**
	 * Cuts only the selected values
	 */

	protected void cutSelection() {
		// Copy happens first because deleteSelection clears the cells that copySelection reads.
		copySelection();
		deleteSelection();
	}
	
	/*---------------------------------------------------------------------
	| pasteSelection()
	E---------------------------------------------------------------------*/
	
	/**
	 * Pastes clipboard contents starting at the selected cell
	 */

	protected void pasteSelection() {
		// The paste anchor is the top-left selected cell; text spreads right and down from it.
		int initialRow = getSelectedRows()[0];
		int initialCol = getSelectedColumns()[0];
		StringTokenizer st1, st2;
		try {
			Clipboard clipboard = 
				Toolkit.getDefaultToolkit().getSystemClipboard();
			String contents = (String) 
				clipboard.getContents(this).getTransferData(
				DataFlavor.stringFlavor);
				
			// Both tokenizers also return their delimiters as tokens, so empty cells and empty
			// lines can be told apart from missing ones.
			st1 = new StringTokenizer(contents, NL_RETURN, true);
			int numCols = 1;
			// numCols is the widest row seen so far and sets how many cells a blank line clears.
			// lastRow starts as a newline, so a newline at the very start also counts as a blank
			// line.
			String lastRow = NL_RETURN, rowValue, token, lastToken;
			int row = 0;
			while (st1.hasMoreTokens()) {
				rowValue = st1.nextToken();
				if (!rowValue.equals(NL_RETURN)) {
					st2 = new StringTokenizer(rowValue, NL_TAB, true);
					int col = 0;
					lastToken = NL_TAB;
					while (st2.hasMoreTokens()) {
						token = st2.nextToken();
						// A cell token is pasted and moves the column on by one.
						if (!token.equals(NL_TAB)) {
							pasteValue(token, initialRow + row, initialCol + col);
							col++;
						}
						else {
							// Two tabs in a row, or a tab at the start, mean an empty cell between
							// them, which is pasted as "".
							if (lastToken.equals(NL_TAB)) {
								pasteValue("", initialRow + row, initialCol + col); //NLS-MANAGER-NOTOKENS
								col++;
							}
							// A tab at the end of a line means one more empty cell after it.
							if (!st2.hasMoreTokens()) {
								pasteValue("", initialRow + row, initialCol + col); //NLS-MANAGER-NOTOKENS
								col++;
							}
						}
						// Tracing "a\t\tb": "a" goes to column 0, the first tab writes nothing,
						// the second tab follows a tab and writes "" to column 1, and "b" goes to
						// column 2, so col ends at 3.
						lastToken = token;
					}
					if (numCols < col) {
						numCols = col;
					}
					row++;
				}
				else if (lastRow.equals(NL_RETURN)) {
					for (int col = 0; col < numCols; col++) {
						pasteValue("", initialRow + row, initialCol + col); //NLS-MANAGER-NOTOKENS
					}
					row++;
				}
				lastRow = rowValue;
			}
		} catch (UnsupportedFlavorException e) {
			AppLogger.showMessage(GuiConstants.get("cannot.paste.selection"), //NLS-MANAGER-NOTOKENS
				0);
			AppLogger.logException(e);
		} catch (IOException ioe) {
			AppLogger.showMessage(GuiConstants.get("cannot.paste.selection")); //NLS-MANAGER-NOTOKENS
			AppLogger.logException(ioe);
		}
	}
	
	/**
	 * Clears a block of cells and saves their old values so undo can put them back.
	 */
	private static class DeleteSelection implements AppCommand {

	    private Spreadsheet sheet;
	    private Vector removedValues;
	    private int[] rows;
	    private int[] cols;
	   
	    public DeleteSelection(Spreadsheet sheet) {
	        this.sheet = sheet;
		    // The selection is saved when the command is built, so execute and undo act on those
		    // cells even if the selection changes later.
		    rows = sheet.getSelectedRows();
		    cols = sheet.getSelectedColumns();
	        App.getApp().doCommand(this);
	    }
     
        public void execute() {	    
		    // Values are saved row by row, left to right; undo walks the same order to match each
		    // value with its cell.
		    removedValues = new Vector();

		    for (int row = 0; row < rows.length; row++) {
			    for (int col = 0; col < cols.length; col++) {
				    removedValues.add(sheet.getValueAt(
				        rows[row], cols[col]));
				    // setValueAtPerm is used so that clearing does not create a SetValue command
				    // for each cell.
				    sheet.setValueAtPerm("", rows[row], cols[col]);
			    }
		    }
	    }
	    
        public void undo(Object arg) {
            if (arg instanceof DataSourceKey) {
                // Undo acts on the spreadsheet carried by the DataSourceKey, which may be a
                // different instance from the one that ran execute; any other argument makes undo
                // do nothing.
                sheet = 
                    ((DataSourceKey)arg).getSpreadsheet();
	            Iterator valIter = removedValues.iterator();
	            for (int row = 0; row < rows.length; row++) {
		            for (int col = 0; col < cols.length; col++) {
		                // If fewer values were saved than cells, the remaining cells are left
		                // alone and the gap is reported through AppLogger.firewall.
		                if (valIter.hasNext()) {
		                    Object val = valIter.next();
			                sheet.setValueAtPerm(val, rows[row], cols[col]);
		                } else { 
		                    AppLogger.firewall("Ran out of values!"); //NLS-MANAGER-NOTOKENS
		                }
		            }
		        }
            } else {
                return;
            }
	    }
	}
	
	/*---------------------------------------------------------------------
	| deleteSelection()
	E---------------------------------------------------------------------*/

	/**
	 * Deletes selected cell values
	 */

	protected void deleteSelection() {
        // The constructor itself saves the selection and hands the command to the application, so
        // no reference is kept here.
        new DeleteSelection(this);
	}
	
	/*---------------------------------------------------------------------
	| pasteValue()
	E---------------------------------------------------------------------*/

	/**
	 * Sets a pasted value if the cell lies inside the table
	 * @param value    String type value 
	 * @param row      row number selected
	 * @param col      column number selected
	 */

	private void pasteValue(String value, int row, int col) {
		// Pasted text that runs past the last row or column is dropped instead of growing the
		// table.
		if (row >= getRowCount()) {
			return;
		}
		if (col >= getColumnCount()) {
			return;
		}
		setValueAt(value, row, col);
	}

	/**
	 * One undoable cell edit; execute saves the old value so that undo can write it back.
	 */
	private static class SetValue implements AppCommand {
	    
		private int row;
		private int col;
		private Object oldVal;
		private Object newVal;
	    private Spreadsheet sheet;
	    
        /**
         * The constructor only stores its arguments and hands itself to App.getApp().doCommand;
         * oldVal stays unset until execute runs.
         */
        public SetValue(Spreadsheet sheet, Object newValue, int row, int col) {
		    this.row = row;
		    this.col = col;
		    this.newVal = newValue;
	        this.sheet = sheet;
            App.getApp().doCommand(this);
        }
     
        public void execute() {
	        // The old value is read at execute time, not when the command is built, so undo
	        // restores what the cell held just before the write.
	        oldVal = sheet.getValueAt(row, col);
    	    sheet.setValueAtPerm(newVal, row, col);
    	}
    	    
        public void undo(Object arg) {
            if (arg instanceof DataSourceKey) {
                sheet = 
                    ((DataSourceKey)arg).getSpreadsheet();
  		        // Writes through setValueAtPerm so that undo does not create a new SetValue
  		        // command.
  		        sheet.setValueAtPerm(oldVal, row, col);
            } else {    
  		        return;
            }
	    }
    }

	/*---------------------------------------------------------------------
	| setValueAt()
	E---------------------------------------------------------------------*/

	/**
	 * Sets a new value to the selected cell
	 * @param newValue
	 * @param row
	 * @param col
	 */

	public void setValueAt(Object newValue, final int row, final int col) {

	       // JTable calls setValueAt when a cell edit is committed, so typed edits, pastes, fills
	       // and replaces all become SetValue commands through this override.
	       new SetValue(this, newValue, row, col); 
	}
		
	public void setValueAtPerm(Object newValue, final int row, final int col) {
		// Only strings are expected; the value is cut at its first newline, then at its first tab,
		// so a cell never holds the delimiters used for clipboard text. For example "ab\tc\nd"
		// becomes "ab\tc" and then "ab".
		String value = (String) newValue;

		int idx = value.indexOf(NL_RETURN);
		if (idx != -1) {
			value = value.substring(0, idx);
		}

		idx = value.indexOf(NL_TAB);
		if (idx != -1) {
			value = value.substring(0, idx);
		}
		
		super.setValueAt(value, row, col);
	}

	/*---------------------------------------------------------------------
	| addRow()
	E---------------------------------------------------------------------*/
	
	/**
	 * Appends a new row and scrolls down by one row
	 */

	public void addRow() {
		// The open edit is committed so that the row change doesn't disturb it.
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}

		((SpreadsheetModel) getModel()).addRow();
		JViewport view = pane.getViewport(); 
		Point p = view.getViewPosition();
		// Scrolls down by one row height (the header height, see getRowHeight) so the new last row
		// comes into view; the row header then resizes its width to the new row count.
		p.translate(0, getRowHeight());
		view.setViewPosition(p);
		rowHeader.setWidth();
	}

	/*---------------------------------------------------------------------
	| addColumn()
	E---------------------------------------------------------------------*/
	
	/**
	 * Appends a new column and scrolls right by its width
	 */

	public void addColumn() {
		// The edit is committed for the same reason as in addRow.
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
		((SpreadsheetModel) getModel()).addColumn();
		TableColumnModel columnModel = getColumnModel();

		// The new column is taken to be the last one, and the view scrolls right by its preferred
		// width.
		TableColumn newColumn = columnModel.getColumn(getColumnCount()-1);
		JViewport view = pane.getViewport(); 
		Point p = view.getViewPosition();
		p.translate(newColumn.getPreferredWidth(), 0);
		view.setViewPosition(p);
	}
	
	/*---------------------------------------------------------------------
	| deleteRows()
	E---------------------------------------------------------------------*/

	/**
	 * Deletes selected rows
	 */

	private void deleteRows() {
        new DeleteRow(this, rowHeader);
	}
	
	/**
	 * Removes the selected rows and keeps their data vectors for undo.
	 */
	private static class DeleteRow implements AppCommand {
	    
	    private Spreadsheet sheet;
	    private SpreadsheetRowHeader rowHeader;
	    private int[] oldRows;
	    private Vector oldRowData;
	   
	    public DeleteRow(Spreadsheet sheet, SpreadsheetRowHeader rowHeader) {
	        this.sheet = sheet;
	        this.rowHeader = rowHeader;
            App.getApp().doCommand(this);
        }
     
        public void execute() {
		    DefaultTableModel model = (DefaultTableModel) sheet.getModel();
		    // The selection is read in execute, not in the constructor, so it must still hold the
		    // rows to delete when execute runs.
		    int[] selRows = sheet.getSelectedRows();
		    oldRows = selRows;
		    oldRowData = new Vector();
		    // Rows are removed from the highest index down so lower indices stay valid. Each saved
		    // row is put at the front, so oldRowData lines up with oldRows in ascending order. For
		    // rows 2 and 5, row 5 is removed first, then row 2.
		    for (int i = selRows.length-1; i >= 0; i--) {
		        oldRowData.add(0, model.getDataVector().elementAt(selRows[i]));
			    model.removeRow(selRows[i]);
		    }
		    rowHeader.setWidth();
        }
        
        public void undo(Object arg) {
            if (arg instanceof DataSourceKey) {
                sheet = 
                    ((DataSourceKey)arg).getSpreadsheet();
                DefaultTableModel model = 
                    (DefaultTableModel)sheet.getModel();
                    
                // Rows are reinserted in ascending order, so each goes back to its original index:
                // row 2 is inserted first, which makes room for row 5 to land at 5 again.
                for (int i = 0; i < oldRows.length; i++) {
                   model.insertRow(oldRows[i], (Vector)oldRowData.elementAt(i)); 
                }
            } else {    
  		        return;
            }
	    }
    }
	        
        
	/*---------------------------------------------------------------------
	| deleteColumns()
	E---------------------------------------------------------------------*/

	/**
	 * Deletes the selected columns unless only one column is left
	 */

	protected void deleteColumns() {
		int[] selCols = getSelectedColumns();
		TableColumnModel columnModel = getColumnModel();
		// Does nothing when the table has only one column.
		if (columnModel.getColumnCount() > 1) {
			deleteColumns(selCols);
		}
	}
	
	/*---------------------------------------------------------------------
	| deleteColumns()
	E---------------------------------------------------------------------*/

	/**
	 * Deletes selected columns
	 * @param selCols    selected columns in a spreadsheet
	 */
	
	protected void deleteColumns(int[] selCols) {

	    // The constructor saves the indices and hands the command to the application.
	    new DeleteColumn(this, selCols);
    }
    
    /**
     * Removes columns and saves each one's name and cell values, in the same order as cols, for
     * undo.
     */
    private static class DeleteColumn implements AppCommand {
        private Spreadsheet sheet;
        private int[] cols;
        private String[] colIDs;
        private Vector[] colData;

        public DeleteColumn(Spreadsheet sheet, int[] selCols) {
            this.sheet = sheet;
            cols = selCols;
            App.getApp().doCommand(this);
        }

        public void execute() {
            colIDs = new String[cols.length];
            colData = new Vector[cols.length];
		    // Columns are removed from the highest index down so the lower indices in cols still
		    // point at the right columns.
		    for (int i = cols.length - 1; i >= 0; i--) {
			    TableColumn column = 
			        sheet.getColumnModel().getColumn(cols[i]);
			    SpreadsheetModel model = 
			        (SpreadsheetModel)sheet.getModel();

				    // save name and data
				    colIDs[i] = model.getColumnName(cols[i]);
				    colData[i] = new Vector();
				    // Saves a copy of the column's cell values before the column is removed from
				    // the model.
				    colData[i].addAll(getColumnData(cols[i]));
    			    
				
			    //delete columns
			    sheet.removeColumn(column);
			    model.removeColumn(cols[i]);
		    }
        }
        public void undo(Object arg) {
    		 
            if (arg instanceof DataSourceKey) {
                sheet = 
                    ((DataSourceKey)arg).getSpreadsheet();
            } else {    
  		        return;
            }
            // Columns are restored in ascending index order, the reverse of removal, so each lands
            // at its old index. insertColumn makes an empty column, changeHeaderName sets its
            // saved name, and non-null saved cells are written back without creating commands.
            for (int i = 0; i < cols.length; i++) {
                String name = colIDs[i];
                int col = cols[i];
                sheet.insertColumn(col);
                sheet.changeHeaderName(col, name);
                for (int row = 0; row < colData[i].size(); row++) {
                    Object value = colData[i].elementAt(row);
                    if (value != null) {
                        sheet.setValueAtPerm(value, row, col);
                    }
                }
           } 
        }
        
        /**
         * Reads index col of every row vector in the model's data, giving the column's values from
         * top to bottom.
         */
        private Vector getColumnData(int col) {
        
            Vector columnData = new Vector();
            Vector data = 
                ((SpreadsheetModel)sheet.getModel()).getDataVector();
            Iterator iter = data.iterator();
            while (iter.hasNext()) {
                Object value = ((Vector)iter.next()).elementAt(col);
                columnData.add(value);
            }
            return columnData;
        }
    }
    
	/*---------------------------------------------------------------------
	| insertColumn()
	E---------------------------------------------------------------------*/

	/**
	 * Inserts a new column at the given index
	 * @param col    column number selected
	 */
	
	protected void insertColumn(int col) {
		// The open edit is committed before the model's columns move under it.
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
		
		((SpreadsheetModel) getModel()).insertColumn(col);
		// Rebuilds every TableColumn from the model, so the view picks up the new column and the
		// names stored in the model.
		createDefaultColumnsFromModel();
	}

	/*---------------------------------------------------------------------
	| convertColumnIndexToModel()
	E---------------------------------------------------------------------*/

	/**
	 * Treats view and model column indexes as identical.
	 * @param viewColumnIndex    column index in the view
	 * @return                   the same index
	 */
	
	public int convertColumnIndexToModel(int viewColumnIndex) {
		// Columns cannot be reordered (see the constructor), so each view index is also its model
		// index.
		return viewColumnIndex;
	}

	/*---------------------------------------------------------------------
	| getPreferredScrollableViewportSize()
	E---------------------------------------------------------------------*/
	
	/**
	 * Provides viewport size for spreadsheet
	 * @return                   new scrolled viewport
	 */

	public Dimension getPreferredScrollableViewportSize() {
		// Keeps the default width and sets the height to 15 rows.
		return new Dimension(super.getPreferredScrollableViewportSize().width,
			getRowHeight() * 15);
	}

	/*---------------------------------------------------------------------
	| getRowHeight()
	E---------------------------------------------------------------------*/
	
	/**
	 * Provides the row height, which matches the table header height
	 * @return                    Row Height
	 */

	public int getRowHeight() {
		// Rows are as tall as the column header's preferred height, which keeps the rows and
		// header the same height. The super value is used while there is no header.
		if (getTableHeader() != null) {
			return (int) getTableHeader().getPreferredSize().getHeight();
		} else {
			return super.getRowHeight();
		}
	}

	/*---------------------------------------------------------------------
	| prepareEditor()
	E---------------------------------------------------------------------*/
	
	/**
	 * Prepares the editor and selects its whole text
	 * @param editor             TableCellEditor type editor of JTable
	 * @param row                row number selected of current editor 
	 * @param column             column number selected of current editor
	 * @return                   Assembled editor of Spreadsheet
	 */

	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		Component comp = super.prepareEditor(editor, row, column);
		// Selects the editor's whole text, so typing replaces the old value instead of adding to
		// it. Any other kind of editor is reported through AppLogger.firewall and returned as it
		// is.
		if (comp instanceof JTextField) {
			((JTextField) comp).selectAll();
		} else {
			AppLogger.firewall("Unexpected "+Util.debugString(comp)); //NLS-MANAGER-NOTOKENS
		}
		return comp;
	}

	/*---------------------------------------------------------------------
	| processKeyBinding()
	E---------------------------------------------------------------------*/

	/**
	 * Processes KeyStroke input events
	 * @param ks                 KeyStroke object used for event processing 
	 * @param e                  event Key added to spreadsheet
	 * @param condition          condition of Key event
	 * @param pressed            boolean value of key for event processing
	 * @return                   event processed or not
	 */

	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Returning false keeps JTable's own key bindings from acting on Ctrl+C, Ctrl+Z, Ctrl+Y
		// and Delete. Key listeners, such as the SpreadsheetKeyAdapter added in the constructor,
		// get key events before bindings are processed.
		if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
			return false;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_Z && e.isControlDown()) {
			return false;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_DELETE) {
			return false;
		}
		
		if (e.getKeyCode() == KeyEvent.VK_Y && e.isControlDown()) {
			return false;
		}
		
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	/*---------------------------------------------------------------------
	| addScrollBarListeners()
	E---------------------------------------------------------------------*/
	
	/**
	 * Adds listeners to the scroll bar arrow buttons that append a row or
	 * column when the bar is already at its end
	 */

	private void addScrollBarListeners() {
		 
		final JScrollBar verticalBar = pane.getVerticalScrollBar();
		final JScrollBar horizontalBar = pane.getHorizontalScrollBar();
		
		// Listens on the first child of each scroll bar, which is cast to JButton.
		JButton button = (JButton) verticalBar.getComponent(0);
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
				BoundedRangeModel model = verticalBar.getModel();
				int value = model.getValue();
				int extent = model.getExtent();
				int max = model.getMaximum();
				// When value plus extent equals the maximum, the bar is already at its end, so a
				// press adds a row instead of scrolling. For example value 200, extent 300 and
				// maximum 500 adds a row.
				if (value+extent == max) {
					addRow();
				}
			}
		});

		button = (JButton) horizontalBar.getComponent(0);
		button.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (App.isAppLocked()) {
					return;
				}
				BoundedRangeModel model = horizontalBar.getModel();
				int value = model.getValue();
				int extent = model.getExtent();
				int max = model.getMaximum();
				// The same end-of-range test on the horizontal bar adds a column.
				if (value+extent == max) {
					addColumn();
				}
			}
		});
	}


	/*---------------------------------------------------------------------
	| apply() 
	E---------------------------------------------------------------------*/
	
	/**
	 * Stops any cell editing in progress so the edited value is kept.
	 */
	 
	public void apply() {
		// Called before replace and replaceAll, so a value still being typed is committed before
		// the cells are searched.
		if (getCellEditor() != null) {
			getCellEditor().stopCellEditing();
		}
	}

	

	/*---------------------------------------------------------------------
	| getResizeMode()
	E---------------------------------------------------------------------*/
	
	protected int getResizeMode() {
		// Overridable; the constructor passes the result to setAutoResizeMode.
		return JTable.AUTO_RESIZE_OFF;
	}

	/*---------------------------------------------------------------------
	| replaceAll()
	E---------------------------------------------------------------------*/
	
	public void replaceAll(String from, String to, DataSourceIndex dsIndex, boolean wholeMatch) {
		// Searches from the cell given by dsIndex, or from the top-left cell when it is null, to
		// the end of the table.
		apply();

		int row = 0;
		int col = 0;

		if (dsIndex != null) {
			row = dsIndex.getRow();
			col = dsIndex.getColumn();
		}

		for (int i = row; i < getRowCount(); i++) {
			// The start column applies only to the first row; later rows are searched from
			// column 0.
			for (int j = (i == row ? col : 0); j < getColumnCount(); j++) {
				String val = (String) getValueAt(i, j);
				// With wholeMatch the cell must equal from exactly; otherwise any cell containing
				// from is changed. Each change goes through setValueAt, so every replaced cell is
				// its own SetValue command.
				if (wholeMatch) {
					if (StringUtil.equals(val, from)) {
						val = StringUtil.replace(val, from, to);
						setValueAt(val, i, j);
					}
				} else if (val.indexOf(from) > -1) {
					val = StringUtil.replace(val, from, to);
					setValueAt(val, i, j);
				}
			}
		}
	}

	/*---------------------------------------------------------------------
	| replace()
	E---------------------------------------------------------------------*/
	
	public void replace(String from, String to, DataSourceIndex dsIndex) {
		apply();
		// Changes only the single cell given by dsIndex; a null index is reported and nothing
		// changes.
		if (dsIndex != null) {
			int row = dsIndex.getRow();
			int col = dsIndex.getColumn();
			String val = (String) getValueAt(row, col);
			String newValue = StringUtil.replace(val, from, to);
			setValueAt(newValue, row, col);
		} else {
			AppLogger.firewall("Data Source Index is null!"); //NLS-MANAGER-NOTOKENS
		}
	}
	
	/*---------------------------------------------------------------------
	| setEnabled()
	E---------------------------------------------------------------------*/
	
	/**
	 * Spreadsheet table updates Enabled 
	 * @param enabled            boolean value for checking condition of Spreadsheet
	 */

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling also turns off selection and both scroll bars and greys the text, since
		// super.setEnabled alone leaves those as they are.
		updateTable(enabled);
	}
	
	/*---------------------------------------------------------------------
	| updateTable()
	E---------------------------------------------------------------------*/

    private void updateTable(boolean enabled) {
        setCellSelectionEnabled(enabled);
        setRowSelectionAllowed(enabled);
        setColumnSelectionAllowed(enabled);
        pane.getHorizontalScrollBar().setEnabled(enabled);
        pane.getVerticalScrollBar().setEnabled(enabled);
            
        Color c;
        // Disabled text uses the system inactive text color, and enabled text uses black.
        if (!enabled) {
            c = SystemColor.textInactiveText;
        } else {
            c = Color.BLACK;
        }
        
        getTableHeader().setForeground(c);
        setForeground(c);
		// The row header is told to update its colors and font as well, so it follows the table's
		// state.
		rowHeader.updateColorAndFont();
    }
}
