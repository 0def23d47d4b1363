/*
 * Looks up localized help strings in a resource bundle loaded for the default locale. Both get
 * methods pass the bundle and its base name to LocalizationUtil.
 */
package com.ellelia.help;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class HelpConstants {
    private static final String NL_HELP_CONSTANTS = "com.ellelia.help.HelpConstants";
    private static ResourceBundle bundle = ResourceBundle
            .getBundle(NL_HELP_CONSTANTS, Locale.getDefault());

    public static String get(String key) {
        return LocalizationUtil.get(key, bundle, NL_HELP_CONSTANTS);
    }

    public static String get(String key, Object[] data) {
        return LocalizationUtil.get(key, data, bundle, NL_HELP_CONSTANTS);
    }

    /**
     * The bundle is fixed at class load and is reloaded only here. Call this after changing the
     * default locale.
     */
    public static final void localeChanged() {
        bundle = ResourceBundle.getBundle(NL_HELP_CONSTANTS, Locale.getDefault());
    }

}
