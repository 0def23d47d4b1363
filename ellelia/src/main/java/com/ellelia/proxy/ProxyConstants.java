/*
 * Looks up localized proxy messages from a resource bundle loaded for the default locale.
 * localeChanged must be called after the default locale changes, or lookups keep using the old
 * bundle.
 */
package com.ellelia.proxy;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class ProxyConstants {
 
  private static final String NL_PROXY_CONSTANTS = "com.ellelia.proxy.ProxyConstants";

  private static ResourceBundle bundle = ResourceBundle.getBundle(NL_PROXY_CONSTANTS, Locale.getDefault());

  public static String get(String key) { 
    return LocalizationUtil.get(key, bundle, NL_PROXY_CONSTANTS); 
  }

  public static String get(String key, Object[] data)   {
    return LocalizationUtil.get(key, data, bundle, NL_PROXY_CONSTANTS); 
  }

  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle(NL_PROXY_CONSTANTS,  Locale.getDefault());
  }

  
}
