package com.ellelia.app;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resolves localized strings from the bundle named by NL_APP_CONSTANTS.
 */
public class AppConstants
{
    //-------------------------------------------------------------------------
    // File and Resource Constants

    /**
     * This constant should name the constants file.
     */
    private static final String NL_APP_CONSTANTS =
        "com.ellelia.app.AppConstants";
    /**
     * The bundle is loaded once for the default locale at class load. It stays on that locale
     * until localeChanged reloads it.
     */
    private static ResourceBundle bundle =
        ResourceBundle.getBundle(NL_APP_CONSTANTS, Locale.getDefault());

    /**
     * Returns the localized string for the given key.
     */
    public static String get( String aKey)
    {
        return LocalizationUtil.get(aKey, bundle, NL_APP_CONSTANTS);
    }

    /**
     * Returns a localized string including the given data values.
     */
    public static String get( String aKey, Object[] data)
    {
        return LocalizationUtil.get(aKey, data, bundle, NL_APP_CONSTANTS);
    }

    /**
     * This should be called to inform the class that the default locale has
     * changed.
     */
    public static final void localeChanged()
    {
        bundle = ResourceBundle.getBundle(NL_APP_CONSTANTS, Locale.getDefault());
    }
}
