/*
 * Adds an iteration type to the inherited row count: row locked (1) or row by row (2), with row
 * locked as the default. Its body is its own byte version, then the parent's body, then the
 * iteration type. readExternal reads the same three parts in the same order.
 */
package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 *
 * Class representing the advanced options for an aggregate data source.
 *
 *
 */
public class AggregateAdvancedOptions extends AdvancedOptions {
  private static final int VERSION = 1;
  protected static final int ROW_LOCKED = 1;
  protected static final int ROW_BY_ROW = 2;
  private static final int DEFAULT_ITERATION_TYPE = ROW_LOCKED;
  protected static final String NL_ROW_LOCKED = "Row Locked";
  protected static final String NL_ROW_BY_ROW = "Row by Row";

  private int iterationType = DEFAULT_ITERATION_TYPE;

  AggregateAdvancedOptions() {
  }
  void setIterationType(int iterationType) {
    // Any other value, for example 0 or 3, falls back to ROW_LOCKED, so the field only ever holds
    // 1 or 2.
    if (iterationType != ROW_LOCKED && iterationType != ROW_BY_ROW) {
      this.iterationType = DEFAULT_ITERATION_TYPE;
    }
    else {
      this.iterationType = iterationType;
    }
  }
  int getIterationType() {
    return iterationType;
  }
  AdvancedOptionsControl createControl() {
    return new AggregateAdvancedOptionsControl(this);
  }
  boolean show() {
    return false;
  }
  protected void writeExternal (SerializationOutput out) throws IOException {
    out.writeByteVersion (VERSION);
    // The parent body goes between this class's version byte and its own field; readExternal must
    // keep this order.
    super.writeExternal (out);
    out.writeInt(iterationType, "iterationType", DEFAULT_ITERATION_TYPE);
  }
  protected void readExternal (SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion (version);
    }
    // The parent body is read here, before the iteration type, to match the order writeExternal
    // uses.
    super.readExternal (in);
    switch (version) {
      case 1:
        // Passing the value through setIterationType turns an out-of-range stored number back into
        // row locked.
        setIterationType (in.readInt("iterationType", DEFAULT_ITERATION_TYPE));
        break;
      default:
        throw new UnsupportedVersion (version);
    }
  }
}
