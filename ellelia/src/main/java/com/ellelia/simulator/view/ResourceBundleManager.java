package com.ellelia.simulator.view;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Localized strings of the simulator from the ResourceBundleManager bundle.
 */
public final class ResourceBundleManager
{
	private static final String NL_BUNDLE = "com.ellelia.simulator.view.ResourceBundleManager";

	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_BUNDLE, Locale.getDefault());

	public static String getString(String key)
	{
		return LocalizationUtil.get(key, bundle, NL_BUNDLE);
	}

	public static String getString(String key, Object[] data)
	{
		return LocalizationUtil.get(key, data, bundle, NL_BUNDLE);
	}
}
