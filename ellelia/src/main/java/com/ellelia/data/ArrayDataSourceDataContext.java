package com.ellelia.data;

import java.util.List;
import java.util.Vector;

/**
 * Array Data Source -> Data Source Glue
 *
 * This class keeps track of which columns have been
 * linked to the data so that we don't do it twice.
 *
 */
public class ArrayDataSourceDataContext {

  /**
   * The data columns that have already been linked.
   */
  private List<DataColumn> _linkedDataColumns;


  /**
   * Tells if the DataColumn has already been linked to
   * iteration data, then future linking shouldn't occur.
   *
   * @param dc - column to see if already linked to the source
   *             of iteration data.
   * @return - true if already linked.
   */
  protected boolean isLinked(DataColumn dc) {
    boolean ret = false;

    if (_linkedDataColumns != null) {
      // Membership uses List.contains, which compares with DataColumn.equals. No columns marked
      // yet means not linked.
      ret = _linkedDataColumns.contains(dc);
    }

    return ret;
  }


  /**
   * Set if the DataColumn has been linked to the original
   * data source for the iterations.
   *
   * @param dc - column to mark as linked
   */
  protected void setLinked(DataColumn dc) {
    if (_linkedDataColumns == null) {
      _linkedDataColumns = new Vector<DataColumn>();
    }

    // Each column is recorded at most once.
    if (!_linkedDataColumns.contains(dc)) {
      _linkedDataColumns.add(dc);
    }
  }
}
