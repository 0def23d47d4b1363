/*
 * Looks up localized strings for this package in a resource bundle that is loaded for the default
 * locale when the class is initialised.
 */
package com.ellelia.html;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A class to provide localization for:
 * com.ellelia.html messages.
 */
public class HTMLLocalizationConstants {
  
    private static final String NL_HTML_CONSTANTS = "com.ellelia.html.HTMLLocalizationConstants";

    private static ResourceBundle bundle = ResourceBundle.getBundle(NL_HTML_CONSTANTS, Locale.getDefault());
  
    public static String get(final String key) {
        return LocalizationUtil.get(key, bundle, NL_HTML_CONSTANTS);
    }

    public static String get(final String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_HTML_CONSTANTS);
    }

    /**
     * Reloads the bundle for the current default locale; until this is called, lookups keep the
     * locale from class initialisation.
     */
    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle(NL_HTML_CONSTANTS, Locale.getDefault());
    }

}
