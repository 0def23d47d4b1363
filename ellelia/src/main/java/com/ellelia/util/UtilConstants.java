/*
 * Loads this package's message bundle for the default locale at class initialization and resolves
 * keys, optionally with format arguments, through LocalizationUtil. After the default locale
 * changes, localeChanged must be called to reload the bundle.
 */
package com.ellelia.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class UtilConstants {

    private static final String NL_UTIL_CONSTANTS = "com.ellelia.util.UtilConstants"; 

    private static ResourceBundle bundle =
        ResourceBundle.getBundle(
            NL_UTIL_CONSTANTS,
            Locale.getDefault());

    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, NL_UTIL_CONSTANTS);
    }

    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_UTIL_CONSTANTS);
    }

    public static final void localeChanged() {
        bundle =
            ResourceBundle.getBundle(
                NL_UTIL_CONSTANTS,
                Locale.getDefault());
    }
}
