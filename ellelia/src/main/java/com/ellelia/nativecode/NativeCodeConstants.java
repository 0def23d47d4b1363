package com.ellelia.nativecode;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Access to the localized NativeCode resource bundle.
 */
public class NativeCodeConstants {

	/**
	 * Fully qualified base name of the properties bundle, looked up through the classpath.
	 */
	private static final String NL_NATIVE_CODE_CONSTANTS = "com.ellelia.nativecode.NativeCodeConstants"; //$NON-NLS-1$
	
	/**
	 * Loaded once at class initialization for the default locale of that moment.
	 */
	private static ResourceBundle bundle =
		ResourceBundle.getBundle(NL_NATIVE_CODE_CONSTANTS, Locale.getDefault());

	/**
	 * Get a resource from the NativeCode bundle.
	 * @param key String
	 * @return the resource string
	 */
	public static String get(String key) { return bundle.getString(key); }
	
	/**
	 * Call this after changing the locale to reload the bundle.
	 */
	public static final void localeChanged() {
		// Only the shared reference is replaced. Strings already fetched keep their old language.
		bundle = ResourceBundle.getBundle(NL_NATIVE_CODE_CONSTANTS, Locale.getDefault());
	}
	
}
