/*
 * Looks up plug-in message strings by key in a resource bundle for the default locale, through
 * LocalizationUtil; localeChanged reloads the bundle so later lookups use the new default locale.
 */
package com.ellelia.plugin;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public final class PluginConstants {
	private static final String NL_PLUGIN_CONSTANTS = "com.ellelia.plugin.PluginConstants";

	/**
	 * Left non-final so localeChanged can replace it; getBundle throws MissingResourceException if
	 * no matching bundle exists.
	 */
	private static ResourceBundle bundle =
		ResourceBundle.getBundle(NL_PLUGIN_CONSTANTS, Locale.getDefault());
	
	public static String get(String key) {
		return LocalizationUtil.get(key, bundle, NL_PLUGIN_CONSTANTS);
	}

	public static String get(String key, Object[] data)
	{
		return LocalizationUtil.get(key, data, bundle, NL_PLUGIN_CONSTANTS);
	}

	public static final void localeChanged()
	{
		bundle = ResourceBundle.getBundle(NL_PLUGIN_CONSTANTS, Locale.getDefault());
	}
}
