/*
 * Gets localized GUI strings from a bundle named after this class, loaded for the default locale.
 */
package com.ellelia.gui;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class GuiConstants {
  private static final String NL_GUI_CONSTANTS = "com.ellelia.gui.GuiConstants";

  private static ResourceBundle bundle =
      ResourceBundle.getBundle(NL_GUI_CONSTANTS,Locale.getDefault());

  public static String get(String key) {
    return LocalizationUtil.get(key,bundle,NL_GUI_CONSTANTS);
  }

  public static String get(String key, Object[] data) {
    return LocalizationUtil.get(key,data,bundle,NL_GUI_CONSTANTS);
  }

  /**
   * Call this after the default locale changes, because the bundle is loaded only once otherwise.
   */
  public static final void localeChanged() {
    bundle =
        ResourceBundle.getBundle(
            NL_GUI_CONSTANTS
            ,Locale.getDefault());
  }
}
