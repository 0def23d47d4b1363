package com.ellelia.data;

import com.ellelia.file.WriteContext;
import com.ellelia.gui.GuiConstants;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

/**
 * The WritableDataSourceImpl is the implementation of WritableDataSource.
 * 
 * 
 */
public class WritableDataSourceImpl extends TableDataSourceImpl {

  /**
   * The serialization format version.
   */
  private static final int VERSION = 3;

  /* writing mode modal values */
  /**
   * Value of writingMode for the set up writing mode, where data is appended to any existing
   * column values
   */
  public static final int SET_UP_APPEND = 1;
  /**
   * Value of writingMode for the standard writing mode, where data is always written to the top
   * of the column.
   */
  public static final int STANDARD_OVERWRITE = 2;
  /**
   * Value of writingMode for the standard writing mode, where data is appended to any existing
   * column values
   */
  public static final int STANDARD_APPEND = 3;

  /**
   * Also the fallback passed to writeInt and readInt for writingMode, so it must match the field
   * initializer.
   */
  private static final int DEFAULT_WRITING_MODE = SET_UP_APPEND;

  /* reset mode modal values */
  /**
   * Value of resetMode indicating the data should be reset on each iteration.
   */
  public static final int RESET_PER_ITERATION = 1;
  /**
   * Value of resetMode indicating the data should reset each time data is written to the beginning.
   */
  public static final int RESET_PER_WRITE_ACCESS = 2;

  private static final int DEFAULT_RESET_MODE = RESET_PER_ITERATION;

  /**
   * The error message when the xml input did not have field
   */
  public static final String STR_XPATH_ERROR = GuiConstants.get("xml.input.did.not.have");
  private static final String NL_OVERWRITE = "overwrite";
  private static final String NL_APPEND = "append";
  /**
   * These pieces are joined by writeConfiguration; NL_RESET_MODE opens with the quote that closes
   * the writeMode value.
   */
  private static final String NL_CONFIGURATION_MODE = "<Configuration writeMode=\"";
  private static final String NL_END_CONFIGURATION = "\"/>";
  private static final String NL_RESET_MODE = "\" resetMode=\"";
  private static final String NL_PER_ITERATION = "perIteration";
  private static final String NL_PER_WRITE_ACCESS = "perWriteAccess";

  private WritableSpreadsheet writableSpreadsheet;
  private int writingMode = DEFAULT_WRITING_MODE;
  private int resetMode = DEFAULT_RESET_MODE;
  /**
   * A Vector so that adding or removing listeners from another thread does not corrupt the list.
   */
  private final List<Observer> listeners = new Vector<Observer>();

  /**
   * Constructor method for the class.
   */
  public WritableDataSourceImpl() {
    super();
  }

  /**
   * Constructor method for the class.
   * 
   * @param spreadsheet The spreadsheet to use
   */
  public WritableDataSourceImpl(WritableSpreadsheet spreadsheet) {
    super(spreadsheet.getSpreadsheetModel());
    writableSpreadsheet = spreadsheet;
    // The spreadsheet starts disabled, matching the one created lazily in getWritableSpreadsheet.
    writableSpreadsheet.setEnabled(false);
  }

  /**
   * Returns the names of all its columns. This method is used to supply column names as source
   * names to the variable transformer editor.
   * 
   * @param sourceName The source name of this data source
   * @return The column name vector
   */
  public Vector<String> getWritableColumnNames(String sourceName) {
    // Names have the form "sourceName: column", e.g. "Out: A"; the result is empty when the model
    // has no columns.
    Vector<String> vec = new Vector<String>();
    for (int i = 0; i < model.getColumnCount(); i++)
      vec.add(sourceName + ": " + model.getColumnName(i));
    return vec;
  }

  /**
   * Sets the value of one column using the spreadsheet model.
   * 
   * @param columnName The column name
   * @param value The value to set in the column
   */
  protected void writeValue(String columnName, String value) {
    // In standard overwrite mode the value is always written to the top of the column
    if (writingMode == STANDARD_OVERWRITE) {
      // Every write goes to row 0, so in this mode each write replaces the previous value.
      model.writeValue(columnName, value, 0);
    } else {
      // Set the value to STR_XPATH_ERROR if we fail to find the appropriate column.
      if (model.getColumnCount() > 0 && value == null) {
        value = STR_XPATH_ERROR;
      }
      model.writeValue(columnName, value);
    }
    // data is reassigned after every write so that reads through this data source see the value
    // just written.
    this.data = model.getData();
    // Listeners are notified only after data has been reassigned, so an observer reading it sees
    // the new value.
    notifyWriteListeners();
  }

  /**
   * Reset data of the model.
   */
  protected void resetData() {
    model.resetData();
    this.data = model.getData();
  }

  /**
   * Returns the type of this data source.
   * 
   * @return The type
   */
  @Override
  public String getType() {
    return DataSourceControl.WRITABLE;
  }

  /**
   * Writes the data source out in flat buffer format.
   * 
   * @param sout The serialization output
   * @exception IOException if an I/O error occurs
   */
  @Override
  protected void writeExternal(SerializationOutput sout) throws IOException {
    // The field order here must match readExternal: version, superclass data, resetMode, then
    // writingMode.
    sout.writeByteVersion(VERSION);
    super.writeExternal(sout);
    sout.writeInt(resetMode, "resetMode", DEFAULT_RESET_MODE);
    sout.writeInt(writingMode, "writingMode", DEFAULT_WRITING_MODE);
  }

  /**
   * Reads the data source from flat buffer format.
   * 
   * @param sin The serialization input
   * @exception IOException if an I/O error occurs
   * @exception ClassNotFoundException if a class is not found
   */
  @Override
  protected void readExternal(SerializationInput sin) throws IOException,
      ClassNotFoundException {
    int version = sin.readByteVersion();
    // Unknown versions are rejected before any superclass data is consumed from the stream.
    if (version >= 1 && version <= VERSION) {
      super.readExternal(sin);
      // versions 1 and 2 did not serialize the resetMode, so it starts as RESET_PER_WRITE_ACCESS
      resetMode = RESET_PER_WRITE_ACCESS;

      switch (version) {
        case 1:
          // Version 1 stored no writingMode, so the field keeps its initializer value,
          // SET_UP_APPEND.
          break;
        // Case 3 deliberately falls through into case 2; a break here would leave writingMode
        // unread and the stream misaligned.
        case 3:
          resetMode = sin.readInt("resetMode", DEFAULT_RESET_MODE);
        case 2:
          writingMode = sin.readInt("writingMode", DEFAULT_WRITING_MODE);
          break;
        // Only reached if VERSION is raised without a matching case, which would make that version
        // unreadable.
        default:
          throw new UnsupportedVersion(version);
      }
    } else
      throw new UnsupportedVersion(version);
  }

  /**
   * Creates a changeable component that displays the property of this object.
   */
  public WritableDataSourceImplControl createControl() {
    return new WritableDataSourceImplControl(this);
  }

  /**
   * Gets the spreadsheet used by this data source.
   * 
   * @return The spreadsheet
   */
  WritableSpreadsheet getWritableSpreadsheet() {
    // Created on first use when the no-argument constructor left no spreadsheet, and disabled like
    // the one passed to the constructor.
    if (writableSpreadsheet == null) {
      writableSpreadsheet = new WritableSpreadsheet(model);
      writableSpreadsheet.setEnabled(false);
    }
    return writableSpreadsheet;
  }

  /**
   * Gets the writable mode for this writable data source.
   * 
   * @return The writingMode.
   */
  public int getWritingMode() {
    return writingMode;
  }

  /**
   * Returns whether the given mode matches the writing mode for this writable data source.
   * 
   * @param mode The mode to check against
   */
  boolean isWritableMode(int mode) {
    if (mode == writingMode) {
      return true;
    }
    return false;
  }

  /**
   * Returns whether the given type matches the writing type for this writable data source. The type
   * will match if 1) the type is set up and the mode is set up 2) OR the type is standard and the
   * mode is standard.(overwrite OR append)
   * 
   * @param type The type to check against
   */
  boolean isWritableType(int type) {

    // Any value other than SET_UP_APPEND counts as standard, so STANDARD_OVERWRITE matches a
    // writingMode of STANDARD_APPEND.
    if ((type == SET_UP_APPEND && writingMode == SET_UP_APPEND)
        || (type != SET_UP_APPEND && writingMode != SET_UP_APPEND)) {
      return true;
    }
    return false;
  }

  /**
   * Sets the writingMode of this writable data source.
   * 
   * @param mode The writingMode to set.
   */
  public void setWritingMode(int mode) {
    // No validation: any int is stored, and writeConfiguration then writes an unknown mode as
    // overwrite.
    this.writingMode = mode;
  }

  /**
   * Gets the resetMode for this writable data source.
   * 
   * @return The resetMode
   */
  public int getResetMode() {
    return resetMode;
  }

  /**
   * Sets the reset mode of this writable data source.
   * 
   * @param resetMode The resetMode to set
   */
  public void setResetMode(int resetMode) {
    this.resetMode = resetMode;
  }

  public boolean getResetPerIteration() {
    if (resetMode == RESET_PER_ITERATION) {
      return true;
    }
    return false;
  }

  /**
   * This method performs the last augment moving operations. If the writing mode is set to standard
   * append and the reset mode is per write access, reset the data to its original values.
   */
  @Override
  void doLastPosition() {
    // Only this combination resets data at the last position; every other mode pairing leaves the
    // data untouched.
    if (writingMode == STANDARD_APPEND && resetMode == RESET_PER_WRITE_ACCESS) {
      resetData();
    }
  }

  /**
   * Writable data source should create a data row with row number 0. This is because the writable
   * data source has no iterations and therefore no current row specified. The writable spreadsheet
   * keeps track of the current row.
   */
  @Override
  protected DataRow createDataRow(DataSource source, int row) {
    // When there is no data yet and the row is -1, the first row to create is row 0.
    if (row < 0 && data != null && data.getRowCount() == 0) {
      row = 0;
    }
    return super.createDataRow(source, row);
  }

  /**
   * Write configuration of data source to <code>Writer</code>.
   * 
   * @param os Output stream to write configuration to.
   * @exception IOException if an I/O error occurs
   */
  @Override
  public void writeConfiguration(Writer os, WriteContext wc, DataSource writable)
      throws IOException {
    //<Configuration writeMode="overwrite"/>
    os.write(NL_CONFIGURATION_MODE);
    // Any mode other than the two append modes, including values outside 1 to 3, is written as
    // overwrite.
    if (this.writingMode != STANDARD_APPEND && this.writingMode != SET_UP_APPEND) {
      os.write(NL_OVERWRITE);
    } else {
      os.write(NL_APPEND);
    }
    //<Configuration writeMode="append" resetMode="perIteration"/>
    if (this.writingMode == STANDARD_APPEND) {
      os.write(NL_RESET_MODE);
      if (this.resetMode == RESET_PER_ITERATION) {
        os.write(NL_PER_ITERATION);
      } else { // resetMode is RESET_PER_WRITE_ACCESS
        os.write(NL_PER_WRITE_ACCESS);
      }
    }
    os.write(NL_END_CONFIGURATION);

  }

  public void addWriteListener(Observer o) {
    listeners.add(o);
  }

  public void removeWriteListener(Observer o) {
    listeners.remove(o);
  }

  private void notifyWriteListeners() {
    // Each observer gets null as the Observable and this data source as the argument.
    for (int i = 0; i < listeners.size(); i++) {
      Observer obs = listeners.get(i);
      obs.update(null, this);
    }
  }
}
