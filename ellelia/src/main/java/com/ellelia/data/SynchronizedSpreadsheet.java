/*
 * Makes a Spreadsheet forward its column edits, column widths, column selection and horizontal
 * scrolling to a SecuritySpreadsheet. Changes coming from there arrive through the sync methods,
 * which apply them with the Spreadsheet superclass code. A shared changed flag, once set by a
 * forwarded or incoming change, makes later width, selection and width-sync calls do nothing until
 * doneChanging clears it.
 */
package com.ellelia.data;

import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;

/**
 * <code>SynchronizedSpreadsheet</code> is a Spreadsheet that routes its addColumn,
 * deleteColumns, insertColumn and changeHeaderName calls, as well as column width,
 * column selection and horizontal scroll changes, through a synchronizer so that
 * they can be mirrored in another spreadsheet.
 *
 * @see com.ellelia.data.Spreadsheet
 * @see com.ellelia.data.SpreadsheetModel
 */
public class SynchronizedSpreadsheet extends Spreadsheet {
        
    protected SecuritySpreadsheet synchronizer;

    private boolean changed = false;
    
    public SynchronizedSpreadsheet (SpreadsheetModel adm, SecuritySpreadsheet ss) {
        super (adm);
        synchronizer = ss;
	    // Every horizontal scroll adjustment passes this scrollbar's model to the synchronizer.
	    pane.getHorizontalScrollBar().addAdjustmentListener(
			new AdjustmentListener() {
				public void adjustmentValueChanged(AdjustmentEvent e) {
					synchronizer.adjustScroll(((JScrollBar)e.getSource()).getModel());
				}
			});
    }

    public void addColumn () {
        synchronizer.addColumn();
    }
    
    protected void deleteColumns (int[] selCols) {
        synchronizer.deleteColumns(selCols);
    }
    
  protected void insertColumn(int numCols) {
    // numCols is not used; the synchronizer gets the index just right of the first selected
    // column.
    synchronizer.insertColumn(getSelectedColumns()[0] + 1);
  }

  protected void changeHeaderName (int index, String newValue) {
        synchronizer.changeHeaderName(index, newValue);
    }
    
    
    public void syncAddColumn () {
        // The sync methods apply the change locally through the superclass implementation.
        super.addColumn();
    }
    
    protected void syncDeleteColumns (int[] selCols) {
        super.deleteColumns(selCols);
    }

  protected void syncInsertColumn(int numCols) {
    super.insertColumn(numCols);
  }

  protected void syncChangeHeaderName (int index, String newValue) {
        super.changeHeaderName (index, newValue);
	// The header is repainted so the new name shows immediately.
	getTableHeader().resizeAndRepaint();
    }
    
    public Dimension getPreferredScrollableViewportSize() {
	    // The viewport height is fixed at three rows.
	    return new Dimension(super.getPreferredScrollableViewportSize().width, getRowHeight() * 3);
    }
    
    public void columnMarginChanged (ChangeEvent e) {
	    // Takes the anchor column of the selection, or the column being resized when nothing is
	    // selected. The width of its left neighbour is sent as well; for example, resizing column
	    // 3 sends the widths of columns 3 and 2.
	    int ind = ((TableColumnModel)e.getSource()).getSelectionModel().getAnchorSelectionIndex();
	    // With no column selected yet, the column being resized in the header is sent.
	    if (ind < 0 && getTableHeader() != null && getTableHeader().getResizingColumn() != null) {
		    ind = getTableHeader().getResizingColumn().getModelIndex();
	    }
	    if (!changed && ind >= 0) {
		    changed = true;
		    int width = getColumnModel().getColumn(ind).getWidth();
		    synchronizer.columnMarginChanged(ind, width);
		    if (ind > 0) {
			    int width2 = getColumnModel().getColumn(ind-1).getWidth();
			    synchronizer.columnMarginChanged(ind-1, width2);
		    }
	    }
	    }

    public void columnSelectionChanged (ListSelectionEvent e) {
        if (!changed && synchronizer != null) {
            changed = true;
            // Only the first selected column, or -1 when none is selected, is passed on.
            synchronizer.columnSelectionChanged(getSelectedColumn());
        }
    }
    
    public synchronized void syncColumnMarginChanged (int ind, int size) {
	    if (!changed) {
		    changed = true;
		    // Sets changed first, so selection or width events raised by this change are not
		    // forwarded back.
		    getColumnModel().getColumn(ind).setWidth(size);
	    }
    }
    
    public synchronized void doneChanging () {
	// Until this runs, every forwarding and sync method that checks changed does nothing.
	changed = false;
    }

		
public synchronized void syncAdjustScroll (BoundedRangeModel brm) {
		    // The scrollbar takes the other side's model object, so both scrollbars share one
		    // position.
		    pane.getHorizontalScrollBar().setModel(brm);
    }

    public synchronized void syncSelectColumn (int colNum) {
        if (!changed) {
            changed = true;
			// The selection event this fires reaches columnSelectionChanged while changed is
			// already true, so it is not forwarded.
			setColumnSelectionInterval(colNum, colNum);
        }
    }
	
}
