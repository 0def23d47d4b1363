package com.ellelia.data;

import com.ellelia.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * Class that takes an Array type of data source with a
 * ParentIndex column, and all the other data source references.
 *
 */
public class ArrayDataSourceData {
  /**
   * Any column whose name contains this marker counts as a data source reference.
   */
  private static final String NL_DSREF = "dsref*"; ///$NON-NLS-1$
  private static final String NL_PARENT_INDEX = "ParentIndex"; ///$NON-NLS-1$

  /**
   * The data object being passed in.
   */
  private Data _data;

  /**
   * A reference to the column with ParentIndex inside, or
   * -1 if not found.
   * ParentIndex can be zero, so cannot use 0 as value.
   */
  private int _arrayDataSourceColumnIndex = -1;

  /**
   * A reference to the list of array indices for each row.
   */
  private List<Integer> _arrayIndices;

  /**
   * A reference to the list of data source references to remove from
   * the data.
   */
  private List<String> _dataSourceReferences;

  /**
   * Construct - take in a reference to the data being loaded.
   *
   * @param data - data container which we populate as we load the
   *               data rows.
   */
  public ArrayDataSourceData(Data data) {
    _data = data;
  }


  /**
   * An array data source can only be detected during parsing.
   * We don't know about it's existence until after the load, where
   * we then can attempt combining all the iterations.
   *
   * @return - true if this declares its an array data source.
   */
  protected boolean isArrayDataSource() {
    // -1 means no ParentIndex column was seen. 0 is a valid column index.
    if (_arrayDataSourceColumnIndex != -1) {
      return true;
    }

    return false;
  }


  /**
   * Sets the index to the ParentIndex used for populating
   * loaded array data into compressed data.
   *
   * @param index - index to the ParentIndex column.
   */
  protected void setArrayDataSourceIndex(int index) {
    _arrayDataSourceColumnIndex = index;
  }


  /**
   * Examines the column name to detect if it is the ParentIndex
   * column, in which case its index is remembered, or a data source
   * reference column, in which case the referenced name is saved.
   *
   * @param name - name of the column header
   */
  protected void addColumn(String name) {

    if (StringUtil.equalsIgnoreCase(name, NL_PARENT_INDEX)) {
      // The current column count is the index this column will get once it is appended. For
      // example, with 3 columns loaded, ParentIndex is recorded as column 3. This only holds if
      // addColumn runs before the column is added to _data.
      setArrayDataSourceIndex(_data.getColumnCount());
    }
    else if (name != null) {
      // The text before the marker, trimmed, names the referenced sheet. For example, "Orders
      // dsref*" gives "Orders". The marker match is case-sensitive.
      int referenceIndex = name.indexOf(NL_DSREF);

      if (referenceIndex != -1) {
        String sheetName = name.substring(0, referenceIndex).trim();
        addDataSourceReference(sheetName);
      }
    }
  }

  /**
   * Save a data source reference column name.
   *
   * @param sheetName - name of data source reference for this column.
   */
  private void addDataSourceReference(String sheetName) {
    if (_dataSourceReferences == null) {
      _dataSourceReferences = new Vector<String>();
    }

    _dataSourceReferences.add(sheetName);
  }


  /**
   * Get the data source references found.
   *
   * @return - list of the found data source references
   */
  protected List<String> getDataSourceReferences() {
    return _dataSourceReferences;
  }


  /**
   * Adds to compressed data from all the iterations (via the passed in
   * multiple data sources) all the single object data.
   *
   * @param other - the referenced sheet whose columns are added
   * @param context - tracks which columns have already been linked
   */
  protected void resolveReferences(ExcelSheetData other, ArrayDataSourceDataContext context) {
    if (other == null) {
      // could not find the excel sheet
      return;
    }

    // The count is taken before this loop appends columns, so linking only targets columns that
    // existed before this sheet was resolved.
    int originalColumnCount = _data.getColumnCount();
    List<Integer> rows = getArrayIndices();

    for (int i=0; i < other.getColumnCount(); i++) {
      DataColumn dc = other.getColumn(i);
      if (StringUtil.equals(dc.getName(), NL_PARENT_INDEX))
      {
        // skip parent index info since this will be compressed.
        continue;
      }
      // _data will fillgaps and equate sizes and fill with blank
      dc.appendName(other.name + ":"); ///$NON-NLS-1$
      // The linked check uses the uncompressed column. compress usually returns a new object, so
      // the mark is copied to it below.
      boolean linked = context.isLinked(dc);

      dc = compress(dc, rows);

      if (linked) {
        context.setLinked(dc);
      }

      if (!linked) {
        linkColumn(dc, originalColumnCount, context);
      }
      _data.addColumn(dc);
    }
  }


  /**
   * Sets up linked data references between all the non-reference type
   * of data columns.
   *
   * @param dataColumn  The column to link to
   * @param originalColumnCount The original columns that we are iterating over
   * @param context The object holding orignial DataColumns used to link from
   */
  private void linkColumn(DataColumn dataColumn, int originalColumnCount, ArrayDataSourceDataContext context) {
    // start looking only at original columns
    context.setLinked(dataColumn);
    for (int i = 0; i < originalColumnCount; i++) {
      DataColumn dc = _data.getColumn(i);
      linkColumns(dc, dataColumn);
    }
  }


  /**
   * Link the two data columns. Since column one has references to
   * column2 via DataReference objects, we only need to handle one way.
   *
   * @param first - DataValues first column
   * @param second - DataValues second column, which will become
   *                 a data reference for the first columns DataValue.
   */
  private void linkColumns(DataColumn first, DataColumn second) {
    if (first == null || second == null) {
      return;
    }

    String secondName = second.getName();

    // Stops at the shorter of the two columns. Null values on either side are skipped.
    for (int i=0; i < first.getRowCount() && i < second.getRowCount(); i++) {
      DataValue firstDataValue = first.getDataValue(i);

      if (firstDataValue != null) {
        DataValue secondDataValue = second.getDataValue(i);

        if (secondDataValue != null) {
          firstDataValue.addReference(secondName, secondDataValue);
        }
      }
    }
  }


  /**
   * Compress takes the multiple columns (iterations) and compresses
   * the iteration data to into a single row with a MultipleRowDataValue
   * at the index of the ParentIndex.
   *
   * @param dataColumn - column of DataValue that may multiple elements
   * @param rows - indices for compressing the row
   * @return - the compressed column, or the given column if it could not be compressed.
   */
  private DataColumn compress(DataColumn dataColumn, List<Integer> rows) {
    DataColumn compressed = dataColumn;

    if (rows == null || dataColumn == null) {
      return compressed;
    }

    // Compression needs exactly one ParentIndex per row. Otherwise the column is returned
    // unchanged.
    if (rows.size() != dataColumn.getRowCount()) {
      // expected one value for each row
      Logger.getLogger().warn("Unsupported format of Array Data Source"); ///$NON-NLS-1$
    }
    else {
      compressed = new DataColumn(dataColumn.getName());

      for (int i=0; i < rows.size(); i++) {
        // subtract 1 since we're talking about 0 array index.
        int index = (rows.get(i).intValue() - 1);
        DataValue dv = dataColumn.getDataValue(i);

        putValue(dv, index, compressed);
      }

      compressed.fillGaps();
    }

    return compressed;
  }


  /**
   * Adds the DataValue to the row of the column, but if there is already a
   * MultipleRowDataValue for that row index, it will be used.  If its not found
   * it will be created and added to its row index.
   *
   * @param value - DataValue to insert
   * @param row - index to use for row position
   * @param dc - column to insert to.
   */
  protected void putValue(DataValue value, int row, DataColumn dc) {
    if (dc != null) {
      DataValue dv = null;

      // A row past the end has no existing value, so a new MultipleRowDataValue is created for it.
      if (dc.getRowCount() > row) {
        dv = dc.getDataValue(row);
      }

      // A plain value already at this row is replaced rather than wrapped.
      if (!(dv instanceof MultipleRowDataValue)) {
        dv = new MultipleRowDataValue();
        dc.putValue(dv, row);
      }

      MultipleRowDataValue mrdv = (MultipleRowDataValue)dv;
      mrdv.addDataValue(value);
    }
  }


  /**
   * Extract the integer value from the DataValue
   *
   * @param dv - value holding a string of an integer
   * @return - int value found.
   */
  private int getIntValue(DataValue dv) {
    // A null value gives 0, and so does an unparsable one, after logging an error.
    int index = 0;
    try {
      String value = dv.getValue();
      if (value != null) {
        index = Integer.parseInt(value);
      }
    }
    catch (NumberFormatException nfe) {
      Logger.getLogger().error("ParentIndex value was not a valid integer: " + nfe.getMessage());  ///$NON-NLS-1$
    }

    return index;
  }


  /**
   * Post process acts on the data after everything has been loaded.
   * It removes the data source reference columns and then
   * compresses all the iteration values to single rows.
   */
  protected void postProcess() {
    // Reference columns are removed first because that shifts _arrayDataSourceColumnIndex, and
    // compressAllColumns depends on that index.
    removeReferenceColumns();
    compressAllColumns();
  }


  /**
   * After loading, all the reference columns to other data source data
   * should be removed.
   */
  private void removeReferenceColumns() {
    if (_dataSourceReferences != null) {
      Vector<String> columnNames = _data.getColumnNames();

      for(String reference : _dataSourceReferences) {
        // erase every column starting with the matching name
        for (int i=0; i < columnNames.size(); i++) {
          String columnName = columnNames.get(i);

          if (columnName != null &&
              columnName.indexOf(reference) != -1 &&
              columnName.indexOf(NL_DSREF) != -1) {
            _data.removeColumn(columnName);
            // Removing a column to the left of ParentIndex shifts ParentIndex one place down.
            if (_arrayDataSourceColumnIndex > i) {
              _arrayDataSourceColumnIndex--;
            }
          }
        }
      }
    }
  }


  /**
   * Get the ParentIndex values for each row.
   *
   * @return a list of Integer values for each row in the data.
   */
  private List<Integer> getArrayIndices() {
    // Computed once and cached. Later calls return the same list even after the ParentIndex column
    // has been removed.
    if (_arrayIndices == null && _arrayDataSourceColumnIndex > -1) {
      _arrayIndices = new Vector<Integer>();
      DataColumn arrayIndexColumn = null;

      // find reference to column
      if (_arrayDataSourceColumnIndex < _data.getColumnCount()) {
        // found column match in dataColumns
        arrayIndexColumn = _data.getColumn(_arrayDataSourceColumnIndex);
      }
      else {
        //FIXME - should not happen. throw error?
        Logger.getLogger().warn("Unexpected ParentIndex = " + _arrayDataSourceColumnIndex); ///$NON-NLS-1$
      }

      if (arrayIndexColumn != null) {
        // extract out the values if it exists
        for (int i=0; i < arrayIndexColumn.getRowCount(); i++) {
          DataValue dv = arrayIndexColumn.getDataValue(i);
          _arrayIndices.add(getIntValue(dv));
        }
      }
      else {
        // no column, don't do anything. Possible error
        Logger.getLogger().warn("Unexpected null ArrayIndex column!");  ///$NON-NLS-1$
      }
    }

    return _arrayIndices;
  }



  /**
   * Compress each column of data based on the indices values
   * if they exist.
   */
  private void compressAllColumns() {
    if (_arrayDataSourceColumnIndex == -1) {
      // this is not an array type
      return;
    }
    // This must run before ParentIndex is removed, because the cache is filled from that column.
    List<Integer> rows = getArrayIndices();

    // remove ParentIndex from the columns
    _data.removeColumn(_arrayDataSourceColumnIndex);

    // compress each column
    int size = _data.getColumnCount();
    // Compressed copies are appended after the originals.
    for (int i=0; i < size; i++) {
      DataColumn dataColumn = _data.getColumn(i);
      DataColumn compressed = compress(dataColumn, rows);

      _data.addColumn(compressed);
    }

    // remove all the first set of entries to get rid of the
    // original values.
    for (int i=size -1; i >= 0; i--) {
      // Removing from the end leaves the lower indices in place. For example, with size 3, columns
      // 0..2 are originals and 3..5 are copies. After removing 2, 1 and 0, the copies sit at 0..2.
      _data.removeColumn(i);
    }
  }
}
