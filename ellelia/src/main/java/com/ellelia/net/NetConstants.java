package com.ellelia.net;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class NetConstants {
 
  private static final String NL_NET_CONSTANTS = "com.ellelia.net.NetConstants";

  /**
   * The bundle is loaded once for the default locale. Call localeChanged after Locale.setDefault
   * to reload it.
   */
  private static ResourceBundle bundle = ResourceBundle.getBundle(NL_NET_CONSTANTS, Locale.getDefault());

  public static String get(String key) { 
    return LocalizationUtil.get(key, bundle, NL_NET_CONSTANTS); 
  }

  public static String get(String key, Object[] data)   {
    return LocalizationUtil.get(key, data, bundle, NL_NET_CONSTANTS); 
  }

  public static final void localeChanged() {
    bundle = ResourceBundle.getBundle(NL_NET_CONSTANTS,  Locale.getDefault());
  }

  
}
