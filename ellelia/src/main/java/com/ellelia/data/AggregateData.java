/*
 * Presents several data sources as one table, keyed by source name in a map that defaults to a
 * TreeMap. A qualified column name has the form "source: column": the text before the last colon
 * picks the source, and the text two characters after it names the column. The row count is the
 * smallest among the sources, and the column count is their sum. A numeric column index walks the
 * sources in map order. Every lookup reads each source's current data at call time.
 */
package com.ellelia.data;

import com.ellelia.gui.GuiConstants;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 *
 * A data source that aggregates data from other data sources.
 *
 *
 */
public class AggregateData extends Data {

  Map dataSourceMappings;

  public AggregateData() {
    this(new TreeMap());
  }
  public AggregateData(Map dataSourceMappings) {
    this.dataSourceMappings = dataSourceMappings;
  }
  protected DataValue getDataValue(String sourceName, int row, String columnName) throws DataSourceException {
    if (columnName == null) {
      throw new DataSourceException(GuiConstants.get("no.column.specified")+".");
    }
    // For example, "Orders: Total" gives source "Orders", and getColumnName returns "Total".
    String dataSourceName = getDataSourceName(columnName);
    DataSource ds = (DataSource)dataSourceMappings.get(dataSourceName);
    if (ds != null) {
      return ds.getDataValue(row, getColumnName(columnName));
    }
    throw new DataSourceException(GuiConstants.get("the.data.source") + " \"" + dataSourceName + "\" " +
                                  GuiConstants.get("does.not.exist"));
  }
  protected String getValue(String sourceName, int row, String columnName) throws DataSourceException {
    return getDataValue(sourceName, row, columnName).getValueAsString();
  }
  protected DataColumn getColumn(String name) {
    String columnName = getColumnName(name);
    Data data = getData(name);
    if (data != null) {
      return data.getColumn(columnName);
    }
    return null;
  }
  /**
   * Subtracts each source's column count until the index falls inside one source. With sources of
   * 3 and 4 columns, index 5 becomes 2 and returns the second source's third column; an index of 7
   * or more returns null.
   */
  public DataColumn getColumn(int col) {
    Iterator it = dataSourceMappings.entrySet().iterator();
    DataColumn dc = null;
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      DataSource ds = (DataSource)entry.getValue();
      Data data = ds.getCurrentData();
      int columnCount = data.getColumnCount();
      if (columnCount > col) {
        dc = data.getColumn(col);
        break;
      }
      col -= columnCount;
    }
    return dc;
  }
  public int getRowCount() {
    Iterator it = getData();
    // -1 marks that no count has been taken yet, so the first source's count is always kept. With
    // no sources the result is 0; counts of 10, 7 and 12 give 7.
    int minCount = it.hasNext() ? -1 : 0;
    while (it.hasNext()) {
      Data data = (Data)it.next();
      int rowCount = data.getRowCount();
      if (rowCount < minCount || minCount == -1) {
        minCount = rowCount;
      }
    }
    return minCount;
  }
  public int getColumnCount() {
    int columnCount = 0;
    Iterator it = getData();
    while (it.hasNext()) {
      Data data = (Data)it.next();
      columnCount += data.getColumnCount();
    }
    return columnCount;
  }
  public Vector getColumnNames() {
    Vector ret = new Vector();
    Iterator it = dataSourceMappings.values().iterator();
    while (it.hasNext()) {
      DataSource ds = (DataSource)it.next();
      // Each label uses the source's own name, not its map key, followed by ": " and the column
      // name, as in "Orders: Total".
      String keyName = ds.getName();
      Data data = ds.getCurrentData();
      Iterator it2 = data.getColumnNames().iterator();
      while (it2.hasNext()) {
        ret.add(keyName + ": " + it2.next());
      }
    }
    return ret;
  }
  /**
   * Maps each key, in key order, to that source's current data as the iteration goes; remove is
   * not supported.
   */
  private Iterator getData() {
    final Iterator it = dataSourceMappings.keySet().iterator();
    return new Iterator() {
      public boolean hasNext() {
        return it.hasNext();
      }
      public Object next() {
        String keyName = (String)it.next();
        DataSource ds = (DataSource)dataSourceMappings.get(keyName);
        return ds.getCurrentData();
      }
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }
  /**
   * Throws only when the combined row count is zero, naming each source whose data reports true
   * from checkContents. Otherwise it returns false.
   */
  public boolean checkContents(String name) throws DataSourceException {
    if (getRowCount() == 0) {
      StringBuffer msg = new StringBuffer();
      msg.append(GuiConstants.get("the.aggregate.data.source"));
      msg.append(" \"" + name + "\" ");
      msg.append(GuiConstants.get("is.missing.data") + ":\n");
      Iterator it = dataSourceMappings.values().iterator();
      while (it.hasNext()) {
        DataSource ds = (DataSource)it.next();
        Data data = ds.getCurrentData();
        if (data != null && data.checkContents(name)) {
          msg.append(GuiConstants.get("the.data.source"));
          msg.append(" \"" + ds.getName() + "\" ");
          msg.append(GuiConstants.get("contains.no.data") + ".");
        }
      }
      throw new DataSourceException(msg.toString());
    }
    return false;
  }
  private String getDataSourceName(String name) {
    String ret = name;
    // With no colon, the whole name is treated as the source name.
    int index = name.lastIndexOf(":");
    if (index != -1) {
      ret = name.substring(0, index);
    }
    return ret;
  }
  private String getColumnName(String name) {
    int index = name.lastIndexOf(":");
    // Skips the colon and the following space. With no colon the index is -1, so the result is the
    // name minus its first character.
    return name.substring(index + 2);
  }
  /**
   * Returns null for an unknown source, which makes getColumn(String) return null too.
   */
  private Data getData(String name) {
    String dataSourceName = getDataSourceName(name);
    DataSource ds = (DataSource)dataSourceMappings.get(dataSourceName);
    if (ds != null) {
      return ds.getCurrentData();
    }
    return null;
  }
}
