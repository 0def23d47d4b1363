package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A reference to a row of a DataSource, given by the {@link #getDataSourceName
 * data source name} and the {@link #getRow row number}.
 */
public class DataRowReference implements Comparable {
  /**
   * This is the format of the writeExternal fields, and readExternal accepts versions 1 through
   * this value. The writeOn/readFrom envelope has its own version, which is fixed at 1.
   */
  private static final byte VERSION = 2;

  /** Reference with no name and row -1, meaning no row. */
  public static DataRowReference NO_ROW = new DataRowReference(-1, "");

  /**
   * Creates a reference specifying a row of the DataSource with the given name.
   * @param rowNumber the row number
   * @param dataSourceName the name of the DataSource to which the row belongs
   */
  public DataRowReference(int rowNumber, String dataSourceName) {
    row = rowNumber;
    dsName = dataSourceName;
  }
  // default constructor, used when instantiating by class name in readFrom
  public DataRowReference() {}


  /**
   * Always returns true.
   */
  public boolean recordDataRetrieved(String columnName) {
    return true;
  }

  /**
   * Name of the DataSource to which this row belongs.
   *
   * @see #setDataSourceName(String)
   */
  public String getDataSourceName() {
    return dsName;
  }
  private String dsName;

  
  /**
   * Sets the row number identifying a row in its datasource.
   * @param rowNumber the row number
   */
  public void setRow(int rowNumber) {
    row = rowNumber;
  }
  
  /**
   * Returns the row number identifying a row in its datasource.
   * @return the row number
   */
  public int getRow() {
    return row;
  }
  private int row = -1;

  public boolean isFirstPosition() {
    return first;
  }
  
  public void setFirstPosition(boolean f) {
    first = f;
  }
  
  public boolean isLastPosition() {
    return last;
  }
  
  public void setLastPosition(boolean f) {
    last = f;
  }
  
  private boolean first = true;
  private boolean last = false;

  /**
   * Sets the name of the DataSource to which this row belongs.
   * @param dataSourceName
   */
  public void setDataSourceName(String dataSourceName) {
    dsName = dataSourceName;
  }

  /**
  * Returns true if {@link #compareTo} reports the given object as equal, which is the
  * case if it is a DataRowReference with the same data source name and row number.
  *
  * @param obj object to compare with this object
  *
  * @return true if the given object is equal to this object, false otherwise
  */
  public boolean equals(Object obj) {
    if (compareTo(obj) == 0)
      return true;
    return false;
  }


  public int compareTo(Object obj) {
    if (this == obj)
      return 0;
    else if (obj instanceof DataRowReference) {
      DataRowReference dr = (DataRowReference)obj;
      // Orders first by data source name, then by row number. For example, ("a", 5) sorts before
      // ("b", 1). Any object that is not a DataRowReference compares greater, so equals returns
      // false for it.
      int comp = dsName.compareTo(dr.dsName);
      if (comp == 0)
        return row > dr.row ? 1 : row == dr.row ? 0 : -1;
      else
        return comp;
    } else
      return 1;
  }

  public String toString() {
    // With an empty name only the row is printed, so NO_ROW prints "-1".
    if (dsName.length() > 0)
      return dsName + DataRow.ROWSTRING + row + ")";
    else
      return Integer.toString(row);
  }

  public String getDisplayDescription() {
    // This is an identity check, so a separate reference with row -1 and name "" yields "-1. ".
    // Row 3 yields "3. ".
    if (this == NO_ROW)
      return "";
    else
      return String.valueOf(row) + ". ";
  }

  public static DataRowReference readFrom(SerializationInput in)
                                 throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readByteVersion();
    if (version != 1)
      throw new UnsupportedVersion(version);
    // The class name written by writeOn lets subclasses round-trip. The class needs an accessible
    // no-arg constructor, otherwise the instantiation failure is rethrown as IOException.
    String name = in.readClassName();
    DataRowReference controlRow;
    try {
      Class controlRowClass = Class.forName(name);
      controlRow = (DataRowReference)controlRowClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    controlRow.readExternal(in);

    in.endClass();
    return controlRow;
  }


  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    this.writeExternal(out);
    out.endClass();
  }


  protected void readExternal(SerializationInput in)
                     throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();

    if ((version > VERSION) ||
        (version < 1))
      throw new UnsupportedVersion(version);
    switch (version) {
      // A version 1 stream holds no flags, so first and last keep their defaults of true and
      // false.
      case 2:
        first = in.readBoolean("first", true);
        last = in.readBoolean("last");
        // version 2 continues with the version 1 fields
      case 1:
        String dsName = in.readUTF("dataSourceName");
        setDataSourceName(dsName);

        int rowNum = in.readInt("row", -1);
        setRow(rowNum);
    }
  }


  protected void writeExternal(SerializationOutput out) throws IOException {
    // The write order must match the version 2 read path: first, last, dataSourceName, row.
    out.writeByteVersion(VERSION);
    out.writeBoolean(first, "first", true);
    out.writeBoolean(last, "last");
    out.writeUTF(dsName, "dataSourceName");
    out.writeInt(row, "row", -1);
  }
}
