/*
 * Declares a single int preference, read through getValue and written through setValue.
 */
package com.ellelia.preferences;

public interface AttachmentPreferenceProvider {

  int getValue();
  
  void setValue(int value);
}
