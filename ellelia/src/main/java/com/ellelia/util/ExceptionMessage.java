package com.ellelia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * An ExceptionMessage object defines equality in terms of its body (the
 * exception message), else treating the stack trace as an attribute of the
 * message. This is so two exceptions with the same message, but with different
 * stacks taken at different places in the code, will match in set or map.
 */

public class ExceptionMessage extends BasicMessage implements ParasoftExternalizable {
  /**
   * Written first by writeExternal; readExternal accepts only version 1.
   */
  private static final int version = 1;

  /** Attribute */
  protected static final String NL_STACK = "stack";

  protected String stackTrace = "";

  public ExceptionMessage() {
  }

  /**
   * Create a new ExceptionMessage using the provided exception.
   */
  public ExceptionMessage(Throwable t) {
    // The body is the exception's message and may be null.
    super(t.getMessage());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream ps = new PrintStream(out);
    t.printStackTrace(ps);
    ps.flush();
    // The printed stack is decoded with the platform default charset.
    ps.close();

    stackTrace = new String(out.toByteArray());
  }

  public Object lookup(String name) {
    // Attributes of the superclass win over "stack".
    Object lookup = super.lookup(name);
    if (lookup != null) {
      return lookup;
    } else if (name.equals(NL_STACK)) {
      return stackTrace;
    } else {
      return null;
    }
  }

  public Vector enumerate() {
    Vector v = super.enumerate();
    v.addElement(NL_STACK);
    return v;
  }

  public int hashCode() {
    // Uses only the body, matching equals; the stack trace never affects hashing.
    return body == null ? 0 : body.hashCode();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ExceptionMessage)) {
      return false;
    }
    ExceptionMessage other = (ExceptionMessage) obj;
    return StringUtil.equals(body, other.body);
  }

  /**
   * Compare this ExceptionMessage to another object, provided the other object
   * is of same class. Compare the text of the message fields lexicographically.
   */
  public int compareTo(Object obj) {
    if (!(obj instanceof ExceptionMessage)) {
      // Any other kind of object sorts before this one.
      return 1;
    }
    ExceptionMessage other = (ExceptionMessage) obj;
    return StringUtil.compareTo(body, other.body, false);
  }

  public void readExternal(SerializationInput in) throws IOException {
    int inVersion = in.readIntVersion();
    // The version precedes the superclass fields, matching the order writeExternal uses.
    super.readExternal(in);

    switch (inVersion) {
      case 1:
        stackTrace = in.readUTF("stackTrace");
        break;
      default:
        throw new UnsupportedVersion(inVersion);
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(version);
    super.writeExternal(out);

    out.writeUTF(stackTrace, "stackTrace");
  }

  public String toString() {
    String text = super.toString();
    text = text + '\n';
    text = text + stackTrace;
    return text;
  }
}
