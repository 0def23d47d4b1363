/*
 * Stores one site URL string with a getter and a setter.
 */
package com.ellelia.preferences;

public
interface UpdatesPreferenceProvider {
  public String getSiteUrl();
  public void   setSiteUrl( String url );
}
