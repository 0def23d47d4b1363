/*
 * Looks up localized strings for the property package in the resource bundle of that name, loaded
 * for the default locale when the class loads. Both get methods delegate to LocalizationUtil.
 * localeChanged reloads the bundle after the default locale changes, and isEnglish compares the
 * default language with English.
 */
package com.ellelia.property;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Property constants class.
 */
public final class PropertyConstants {
  private static final String NL_PROPERTY_CONSTANTS = "com.ellelia.property.PropertyConstants";

  private static ResourceBundle bundle = ResourceBundle.getBundle(NL_PROPERTY_CONSTANTS, Locale
      .getDefault());

  public static String get(String key) {
    return LocalizationUtil.get(key, bundle, NL_PROPERTY_CONSTANTS);
  }

  public static String get(String key, Object[] data) {
    return LocalizationUtil.get(key, data, bundle, NL_PROPERTY_CONSTANTS);
  }

  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle(NL_PROPERTY_CONSTANTS, Locale.getDefault());
  }

  public static final boolean isEnglish() {
    if (Locale.getDefault().getLanguage().equals(Locale.US.getLanguage())) {
      return true;
    } else
      return false;
  }
}
