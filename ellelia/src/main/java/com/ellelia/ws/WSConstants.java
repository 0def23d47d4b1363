/*
 * Serves localized web-service strings from a resource bundle loaded for the default locale when
 * the class initializes, passing each key and the bundle's base name to LocalizationUtil; the
 * bundle is kept as loaded, so callers must call localeChanged after changing the default locale.
 */
package com.ellelia.ws;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class WSConstants
{
    private static final String NL_WS_CONSTANTS = "com.ellelia.ws.WSConstants";
    private static ResourceBundle bundle;
    
    static
    {
        bundle = ResourceBundle.getBundle(NL_WS_CONSTANTS, Locale.getDefault());
    }
    
    public static String get(String key)
    {
        return LocalizationUtil.get(key, bundle, NL_WS_CONSTANTS);
    }
    
    public static String get(String key, Object[] data)
    {
        return LocalizationUtil.get(key, data, bundle, NL_WS_CONSTANTS);
    }
    
    // Reloads the resource bundle for the current default locale
    public static final void localeChanged()
    {
        bundle = ResourceBundle.getBundle(NL_WS_CONSTANTS, Locale.getDefault());
    }
    
}
