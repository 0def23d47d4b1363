/*
 * Tracks locked row indices as a duplicate-free SortableVector ordered through this object's
 * compare, which it passes to insert. lockRow adds an index; unlockRow and unlockAllRows remove
 * indices; isLocked tests membership.
 */
package com.ellelia.data;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Vector;

	/**
	 * Tracks locked rows.
	 *
	 */
	public class LockController implements Sorter<Integer>{
	    
	    //-------------------------------------------------------------------------
	    // Private Members
	    //-------------------------------------------------------------------------
	    
	    private SortableVector<Integer> lockedRows = new SortableVector<Integer>();
	    
	    //-------------------------------------------------------------------------
	    // Public Methods
	    //-------------------------------------------------------------------------
	    
	    public Vector<Integer> getLockedRows() {
	        // Returns the live list itself, so callers see later lock changes and any change they
	        // make alters this controller's state.
	        return lockedRows;
	    }
	    
	    public void lockRow(int index) {
	        Integer i = new Integer(index);
	        // A repeat lock is logged and ignored, so each index appears at most once.
	        if (lockedRows.contains(i)) {
	        	 AppLogger.firewall("Trying to lock an already locked row.");
	            return;
	        }

	        lockedRows.insert(this, i);
	    }
	    
	    public void unlockRow(int index) {
	        lockedRows.remove(new Integer(index));
	    }
	    
	    //-------------------------------------------------------------------------
	    // Sorter Implementation
	    //-------------------------------------------------------------------------
	    
	    public int compare(Integer i1, Integer i2) {
	        // Natural Integer order, used by insert to place each new index.
	        return i1.compareTo(i2);
	    }
	    
	    /**
	     * @param row The row to check.
	     * @return true if and only if the specified row is locked
	     */
	    public boolean isLocked(int row) {
	        return lockedRows.contains(new Integer(row));
	    }

	    public void unlockAllRows() {
	        lockedRows.clear();
	    }
}
