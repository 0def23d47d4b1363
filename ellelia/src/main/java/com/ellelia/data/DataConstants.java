package com.ellelia.data;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class provides localized strings for the data
 * classes.
 */
public final class DataConstants
{
	private static final String NL_DATA_CONSTANTS = /*NON-NLS-1*/"com.ellelia.data.DataConstants";
	private static ResourceBundle bundle;

	static
	{
		// Loaded once for the default locale. A missing bundle makes class initialization fail.
		bundle = ResourceBundle.getBundle(NL_DATA_CONSTANTS, Locale.getDefault());
	}

	/**
	 * Gets the localized string associated with the key
	 * @param key  The key corresponding to the localized string to return
	 * @return String  The localized string
	 */
	public static String get(String key)
	{
		return LocalizationUtil.get(key, bundle, NL_DATA_CONSTANTS);
	}

	/**
	 * Gets the localized string associated with the key
	 * @param key  The key corresponding to the localized string to return
	 * @param data An array of data to transformed into the string
	 * @return String  The localized string
	 */
	public static String get(String key, Object[] data)
	{
		return LocalizationUtil.get(key, data, bundle, NL_DATA_CONSTANTS);
	}

	/**
	 * Call after changing the default locale; strings fetched earlier keep the old language.
	 */
	public static final void localeChanged()
	{
		bundle = ResourceBundle.getBundle(NL_DATA_CONSTANTS, Locale.getDefault());
	}
}
