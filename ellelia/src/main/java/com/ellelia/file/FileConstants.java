package com.ellelia.file;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * Localized constants used in the file package, read from a
 * resource bundle.<br>
 * See {@link java.util.ResourceBundle}
 *<br>
 */
public final class FileConstants {
	
	/**
	 * The name of the ResourceBundle used in this
	 * locale class.
	 */
	private final static String NL_FILE_CONSTANTS="com.ellelia.file.FileConstants";
	
	/**
	 * Loaded once, at class initialization, for the default locale. A missing bundle fails class
	 * initialization with MissingResourceException.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(
        NL_FILE_CONSTANTS,
		Locale.getDefault());
	
	/**
	 * Returns a string from the resource bundle having the given 
	 * <tt>key</tt>.
	 * @param key
	 * @return the value string for the given key.
	 */
	public static String get(String key) {
		return LocalizationUtil.get(key,bundle,NL_FILE_CONSTANTS);
		}
	
	/**
	 * Returns the MessageFormat pattern translated with key: msg.
	 * @param key the key of the message pattern
	 * @param data the data to format to the message
	 * @return the message formatted with data
	 * See {@link java.text.MessageFormat#format(Object[])}.
	 */
	public static String get(String key,Object[] data) {
		return LocalizationUtil.get(key,data,bundle,NL_FILE_CONSTANTS);
	}
	
	/**
	 * Called when the locale changes.
	 */
	public final static void localeChanged(){
		// Call this after Locale.setDefault changes the locale; otherwise get keeps returning text
		// from the bundle loaded earlier.
		bundle = ResourceBundle.getBundle(NL_FILE_CONSTANTS,Locale.getDefault());
	}

}
