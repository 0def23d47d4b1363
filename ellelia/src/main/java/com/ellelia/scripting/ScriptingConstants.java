/*
 * Looks up localized scripting messages by key, optionally filling in message arguments. The
 * bundle is loaded once for the default locale, and `localeChanged` reloads it.
 */
package com.ellelia.scripting;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 该类提供了在解释脚本语言时的字符定义.
 */
public class ScriptingConstants {

	/**
	 * 获取在ScriptingConstants中设置语言字符串的配置文件名
	 */
	private static final String NL_SCRIPTING_CONSTANTS = "com.ellelia.scripting.ScriptingConstants";
	
	/**
	 * 定义语言字符串表
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_SCRIPTING_CONSTANTS, Locale.getDefault());

	/**
	 * 返回给定键的本地化字符串
	 */
	public static String get(String key) {
		// The bundle name is passed along with the bundle to the localization utility.
		return LocalizationUtil.get(key, bundle, NL_SCRIPTING_CONSTANTS);
	}

	/**
	 * 返回给定键的本地化字符串, 并填入参数
	 */
	public static String get(String key, Object[] data) {
		return LocalizationUtil.get(key, data, bundle, NL_SCRIPTING_CONSTANTS);
	}

	/**
	 * 区域设置改变时重新加载resource bundle
	 */
	public static final void localeChanged() {
		// Call this after the default locale changes. Later `get` calls then use the new bundle,
		// but strings already fetched stay in the old language.
		bundle = ResourceBundle.getBundle(NL_SCRIPTING_CONSTANTS, Locale.getDefault());
	}
}
