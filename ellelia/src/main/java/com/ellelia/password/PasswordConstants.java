/*
 * Looks up localized message texts for this package from a resource bundle loaded for the default
 * locale, passing the bundle name along to LocalizationUtil.
 */
package com.ellelia.password;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Constants used in this package.
 */
public final class PasswordConstants
{
  private static final String NL_PASSWORD_CONSTANTS;

  private static ResourceBundle bundle;
  
  /**
   * Return localized data to display.
   */
  public static String get(String key)
  {
    return LocalizationUtil.get(key, bundle, NL_PASSWORD_CONSTANTS);
  }

  public static String get(String key, Object[] data)
  {
    return LocalizationUtil.get(key, data, bundle, NL_PASSWORD_CONSTANTS);
  }
  
  static
  {
    NL_PASSWORD_CONSTANTS = "com.ellelia.password.PasswordConstants";
    bundle = ResourceBundle.getBundle(NL_PASSWORD_CONSTANTS, Locale.getDefault());
  }
  
  public static final void localeChanged()
  {
    // Call this after changing the default locale; until then, lookups keep using the bundle
    // loaded at class initialisation.
    bundle = ResourceBundle.getBundle(NL_PASSWORD_CONSTANTS, Locale.getDefault());
  }
}
