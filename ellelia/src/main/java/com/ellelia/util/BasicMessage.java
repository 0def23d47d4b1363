/*
 * A message whose only own content is a String body, which can be read through lookup with the
 * "body" key. Equality, hash and ordering all depend on the body alone. Serialization writes a
 * version number first, then the superclass data, then the body; reading must follow the same
 * order.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Vector;

/**
 * BasicMessage is a message-passing Object. It contains a String body.
 */
public class BasicMessage extends Message {
  static final String BODY_KEY = "body";
  
  protected String body;
  
  public BasicMessage() {
    super();
    
    this.body = "";
  }
  
  public BasicMessage(String body) {
    super();
    
    this.body = body;
  }
  
  public boolean isVolatile() {
    return false;
  }
  
  public Object lookup(String key) {
    // Any key other than "body" gives null; a null key throws, because equals is called on it.
    if (key.equals(BODY_KEY)) {
      return body;
    }
    else {
      return null;
    }
  }
  
  public Vector enumerate() {
    // Adds the body key to whatever keys the superclass lists.
    Vector v = super.enumerate();
    v.addElement(BODY_KEY);
    
    return v;
  }
  
  public int hashCode() {
    // A null body hashes to 0.
    return (this.body == null) ? 0 : this.body.hashCode();
  }
  
  public boolean equals(Object obj) {
    if (! (obj instanceof BasicMessage)) {
      return false;
    }
    
    BasicMessage other = (BasicMessage)obj;
    return StringUtil.equals(this.body, other.body);
  }
  
  /**
   * An object that is not a BasicMessage always sorts before this one, since 1 is returned.
   */
  public int compareTo(Object obj) {
    if (! (obj instanceof BasicMessage)) {
      return 1;
    }
    
    BasicMessage other = (BasicMessage)obj;
    return StringUtil.compareTo(this.body, other.body, false);
  }    
  
  public String toString() {
    return this.body;
  }
  
  
  /* ==========================================================================
    
    Versioning Information
  
    =========================================================================== */
  
  private static final int VERSION = 1;
  
  
  /* ==========================================================================

    Serialization Methods

    =========================================================================== */
  
  public void readExternal(SerializationInput in) throws IOException {
    // The version is read before the superclass data, matching writeExternal, so the stream
    // position lines up.
    int inVersion = in.readIntVersion();
    super.readExternal(in);
    
    switch (inVersion) {
      case 1:
        this.body = in.readUTF(BODY_KEY);
        break;
      default:
        // Any version other than 1 is rejected, but only after the superclass data has been read.
        throw(new UnsupportedVersion(inVersion));
    }
  }
  
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    
    out.writeUTF(this.body, BODY_KEY);
  }
}
