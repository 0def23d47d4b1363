/*
 * Looks up localized strings by key in a resource bundle that is loaded for the default locale
 * when the class initializes, passing the key, any data, the bundle and its name to
 * LocalizationUtil. localeChanged reloads the bundle after the default locale changes.
 */
package com.ellelia.regex;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides convenient access to string constants for this application
 */
public final class RegexConstants
{
	private static final String NL_COM_PARASOFT_REGEX = "com.ellelia.regex.RegexConstants";
	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_COM_PARASOFT_REGEX, Locale.getDefault());

	public static String get(String key)
	{
        return LocalizationUtil.get(key, bundle, NL_COM_PARASOFT_REGEX);
	}

	public static String get(String key, Object[] data)
	{
        return LocalizationUtil.get(key, data, bundle, NL_COM_PARASOFT_REGEX);
	}

	public final static void localeChanged()
	{
		bundle = ResourceBundle.getBundle(NL_COM_PARASOFT_REGEX, Locale.getDefault());
	}
}
