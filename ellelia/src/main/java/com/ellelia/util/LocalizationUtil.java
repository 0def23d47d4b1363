package com.ellelia.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A set of localization utilities to be inherited by NL Constants classes.
 */
public class LocalizationUtil {

	/**
	 * Retrieves the string for the given key from the resource bundle specified. If the key does not exist, an error is
	 * logged.
	 * 
	 * @param key
	 *            key which to lookup.
	 * @param bundle
	 *            resource bundle.
	 * @param bundleName
	 *            bundle name.
	 * @return the string with the specified key from the resource bundle.
	 */
	static public String get(String key, ResourceBundle bundle, String bundleName) {
		// Missing keys are logged by default.
		return get(key, bundle, bundleName, true);
	}
	
	/**
	 * Retrieves the string for the given key from the resource bundle specified. If the key does not exist, an error is
	 * logged.
	 * 
	 * @param key
	 *            key which to lookup.
	 * @param bundle
	 *            resource bundle.
	 * @param bundleName
	 *            bundle name.
	 * @param log
	 *            flag indicating if an error about missing key should be logged.
	 * @return the string with the specified key from the resource bundle.
	 */
	static public String get(String key, ResourceBundle bundle, String bundleName, boolean log) {
		// A null key or bundle yields null without logging anything.
		if (key == null || bundle == null) {
			return null;
		}
		String message;
		try {
			message = bundle.getString(key);
		} catch (MissingResourceException e) {
			if (log) {
				AppLogger.logException(e);
			}
			// A missing key always yields null, logged or not, so callers must handle null.
			return null;
		}
		// Everything from "#mnemonic=" on is cut off, e.g. "Save#mnemonic=S" becomes "Save".
		int comment = message.indexOf("#mnemonic="); //$NON-NLS-1$
		if (comment != -1) {
			message = message.substring(0, comment);
		}
		return message;
	}

	/**
	 * Retrieves the string for the given key from the resource bundle specified. If the key does not exist, an error is
	 * logged.
	 * 
	 * @param data
	 *            array of arguments for which an associated string gets produced.
	 * @param key
	 *            lookup key.
	 * @param bundle
	 *            resource bundle.
	 * @return the string with the specified key from the resource bundle.
	 */
	public static String get(String key, Object[] data, ResourceBundle bundle, String bundleName) {
		return get(key, data, bundle, bundleName, true);
	}

	/**
	 * Retrieves the string for the given key from the resource bundle specified. If the key does not exist, an error is
	 * logged.
	 * 
	 * @param data
	 *            array of arguments for which an associated string gets produced.
	 * @param key
	 *            lookup key.
	 * @param log
	 *            flag indicating if an error about missing key should be logged.
	 * @return the string with the specified key from the resource bundle.
	 */
	public static String get(String key, Object[] data, ResourceBundle bundle, String bundleName, boolean log) {
		// Null from the lookup means a null key or bundle, or a missing key.
		String message = get(key, bundle, bundleName, log);
		if (message == null) {
			return null;
		}

		// Null arguments are reported through the firewall, and the text is returned unformatted.
		if (data == null) {
			AppLogger.firewall("**This key recieved bad arguments" + key); //$NON-NLS-1$
			return message;
		} else if (data.length > 0) {
			MessageFormat f = new MessageFormat(""); //$NON-NLS-1$
			try {
				// A bad pattern or argument is logged and the unformatted text is returned.
				f.applyPattern(message);
				message = f.format(data);
			} catch (IllegalArgumentException exception) {
				AppLogger.logException(exception);
			}
		}
		return message;
	}
}
