/*
 * Keeps no MIME types: every getTypes call returns a new empty Vector, and setTypes ignores its
 * input.
 */
package com.ellelia.preferences;

import java.util.Vector;

public class DefaultMIMEPreferenceProvider implements MIMEPreferenceProvider {

  public Vector getTypes() {
    return new Vector();
  }

  public void setTypes(Vector types) {
  }

}
