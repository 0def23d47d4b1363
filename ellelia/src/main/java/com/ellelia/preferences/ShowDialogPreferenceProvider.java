/*
 * Records, per string key, whether an item is shown.
 */
package com.ellelia.preferences;

public
interface ShowDialogPreferenceProvider {
  boolean isShown( String key );
  void    setShown( String key, boolean shown );
}
