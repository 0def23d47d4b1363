/*
 * Attaches a file name and a line number to a message body. lookup exposes them as the named
 * attributes "file" and "line", and enumerate adds both names to the superclass list. Two messages
 * are equal only with the same file, the same line and superclass equality. Serialization writes a
 * version, then the superclass data, then file and line, and reading follows the same order.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Vector;

public class FileLineMessage extends BasicMessage {
  private static final int VERSION = 1;

  private static final String NL_FILE = "file";

  private static final String NL_LINE = "line";

  String file;

  int line;

  public FileLineMessage() {
  }

  public FileLineMessage(String file, int line, String body) {
    super(body);
    this.file = file;
    this.line = line;
  }

  public Object lookup(String name) {
    if (name.equals(NL_LINE)) {
      // The line is returned as a String, as lookup does for other attributes.
      return Integer.toString(line);
    } else if (name.equals(NL_FILE)) {
      return file;
    } else {
      // Names other than file and line are resolved by the superclass.
      return super.lookup(name);
    }
  }

  public Vector enumerate() {
    Vector v = super.enumerate();
    v.addElement(NL_FILE);
    v.addElement(NL_LINE);
    return v;
  }

  public int hashCode() {
    // The hash uses only the line, which stays consistent with equals because equal messages
    // always share a line.
    return line;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof FileLineMessage)) {
      return false;
    }
    FileLineMessage other = (FileLineMessage) obj;
    return StringUtil.equals(file, other.file) && line == other.line && super.equals(obj);
  }

  public void readExternal(SerializationInput in) throws IOException {
    // The version is read before the superclass data to mirror the order used by writeExternal.
    int inVersion = in.readIntVersion();
    super.readExternal(in);

    switch (inVersion) {
      case 1:
        file = in.readUTF(NL_FILE);
        line = in.readInt(NL_LINE);
        break;
      default:
        // Any version other than 1 is rejected rather than read with an unknown layout.
        throw new UnsupportedVersion(inVersion);
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);

    out.writeUTF(file, NL_FILE);
    out.writeInt(line, NL_LINE);
  }

}
