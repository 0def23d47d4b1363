package com.ellelia.tool;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A class that contains the locale settings and
 * localized strings for the Tool Framework.
 */
public final class ToolConstants
{
  // Global NL constants
  private static final String NL_TOOL_CONSTANTS = "com.ellelia.tool.ToolConstants";

  // Keep local reference to bundle; otherwise it can be garbage collected before
  // it is fully (lazily) loaded
  private static ResourceBundle bundle= ResourceBundle.getBundle(NL_TOOL_CONSTANTS, Locale.getDefault());

  /**
   * Returns an NL string
   */
  public static String get(String key)
  {
      // Strings come from the bundle loaded at class load or at the last localeChanged call.
      return LocalizationUtil.get(key, bundle, NL_TOOL_CONSTANTS);
  }

  /**
   * Returns an NL string with the specific object inserted
   */
  public static String get(String key, Object[] data)
  {
     return LocalizationUtil.get(key, data, bundle, NL_TOOL_CONSTANTS);
  }

  public static final void localeChanged()
  {
    // Must be called after the default locale changes. Until then, strings come from the previous
    // locale's bundle.
    bundle= ResourceBundle.getBundle(NL_TOOL_CONSTANTS, Locale.getDefault());
  }

  public static final boolean isEnglish()
  {
    // Only the language code is compared, so any English locale counts, not just US.
    if( Locale.getDefault().getLanguage().equals(Locale.US.getLanguage()) ) return true;

    return false;
  }
}
