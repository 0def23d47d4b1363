/*
 * Holds the row count that data source options apply to, and writes and reads it in a versioned
 * envelope. writeOn writes an int version, the runtime class name, then the body from
 * writeExternal. readFrom checks the version, creates the named class through its no-arg
 * constructor and lets that instance's readExternal read the body. Subclasses therefore add fields
 * by overriding writeExternal and readExternal and calling super in the same order on both sides.
 * The body carries its own byte version, separate from the envelope's int version.
 */
package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Data source options that are applied to all iterations and
 * columns/bindings/fields -- i.e., the values of all DataBinding instances.
 * DataSource will just get and set values when reading from and executing with
 * a data source table based on these options.
 */
class AdvancedOptions {
  private static final int VERSION = 1;

  public static final boolean allowAdvancedOptions = false;

  /// Indirectly, 'come from multiple rows'
  private int numRows;

  AdvancedOptions() {
    this(1);
  }

  AdvancedOptions(int numRows) {
    this.numRows = numRows;
    // Values below one, such as 0 or -3, become 1; setNumRows does not apply this clamp.
    if (this.numRows < 1) {
      this.numRows = 1;
    }
  }

  /**
   * True only for counts of two or more, so the default of 1 means single-row use.
   */
  boolean doMultiRow() {
    if (numRows > 1) {
      return true;
    }
    return false;
  }

  int getNumRows() {
    return numRows;
  }

  void setNumRows(int numRows) {
    this.numRows = numRows;
  }

  AdvancedOptionsControl createControl() {
    return new AdvancedOptionsControl(this);
  }

  boolean show() {
    return false;
  }

  public void writeOn (SerializationOutput out) throws IOException {
    out.startClass (this);
    out.writeIntVersion (VERSION);
    // The class name is written so readFrom can rebuild a subclass such as the aggregate options
    // rather than the base type.
    out.writeClassName();
    writeExternal (out);
    out.endClass();
  }

  protected void writeExternal (SerializationOutput out) throws IOException {
    out.writeByteVersion (VERSION);
    out.writeInt (numRows, "numRows");
   }

  public static AdvancedOptions readFrom (SerializationInput in) throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readIntVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion (version);
    }
    String name = in.readClassName();
    AdvancedOptions value;
    try {
      // The cast requires the named class to be this type or a subclass, and newInstance needs a
      // no-arg constructor; instantiation and access failures are rethrown as IOException carrying
      // only the message.
      Class valueClass = Class.forName (name);
      value = (AdvancedOptions) valueClass.newInstance();
    }
    catch (InstantiationException e) {
      throw new IOException (e.getMessage());
    }
    catch (IllegalAccessException e) {
      throw new IOException (e.getMessage());
    }
    value.readExternal (in);
    in.endClass();
    return value;
  }

  protected void readExternal (SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Only body version 1 is accepted, and it holds just the row count.
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion (version);
    }
    switch (version) {
      case 1:
        numRows = in.readInt("numRows");
        break;
      default:
        throw new UnsupportedVersion (version);
    }
  }
}
