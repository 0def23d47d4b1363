/*
 * Locale settings that hold nothing: both setters discard their arguments, the default locale
 * reads as an empty string, and each getCompleteLocales call builds a new empty Vector.
 */
package com.ellelia.preferences;

import java.util.Vector;

public class DefaultWebLocalePreferenceProvider implements WebLocalePreferenceProvider
{
    public Vector getCompleteLocales()
    {
        return new Vector();
    }

    public String getDefaultLocale()
    {
        return "";
    }

    public void setCompleteLocales(Vector completeLocales)
    {

    }

    public void setDefaultLocale(String defaultLocale)
    {

    }

}
