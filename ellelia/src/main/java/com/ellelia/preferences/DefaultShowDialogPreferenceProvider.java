/*
 * Reports every dialog as not shown and ignores setShown, so no state is kept for any dialog.
 */
package com.ellelia.preferences;

public class DefaultShowDialogPreferenceProvider implements
    ShowDialogPreferenceProvider {

  public boolean isShown(String dialogName) {
    return false;
  }

  public void setShown(String dialogName, boolean isShown) {}

}
