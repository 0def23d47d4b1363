package com.ellelia.preferences;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * PreferencesConstants contains all the strings used within the preferences application to keep language independence.
 * The strings are loaded from the com.ellelia.preferences.PreferencesConstants resource bundle.
 * 
 */
public class PreferencesConstants {

    final private static String NL_PREFERENCES_CONSTANTS = "com.ellelia.preferences.PreferencesConstants"; //$NON-NLS-1$

    /**
     * Loaded once at class initialization for the default locale. If the bundle cannot be found,
     * getBundle throws MissingResourceException and the class fails to initialize.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(NL_PREFERENCES_CONSTANTS, Locale.getDefault());

    /**
     * This is called when the locale is changed.
     */
    public static final void localeChanged() {
        // Must be called after the default locale changes. Strings fetched before the call are not
        // updated.
        bundle = ResourceBundle.getBundle(NL_PREFERENCES_CONSTANTS, Locale.getDefault());
    }

    /**
      * This is used to get a single message.
      * @param key The key in the properties file of the message desired.
      * @return The translated string.
      */
    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, NL_PREFERENCES_CONSTANTS);
    }

    /**
     * This is used to get a composite message made up of the message desired plus some additional data.
     * @param key The key in the properties file of the message desired.
     * @param data The array of data items to join with the message.
     * @return The translated string.
     */
    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_PREFERENCES_CONSTANTS);
    }
}
