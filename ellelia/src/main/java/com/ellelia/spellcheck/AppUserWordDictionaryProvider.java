package com.ellelia.spellcheck;

import com.ellelia.preferences.WordDictionaryPreferenceProvider;

/** 
 * Holds a static reference to the user dictionary so that every component
 * that asks for it uses the same underlying dictionary.
 */
public class AppUserWordDictionaryProvider {

	/**
	 * One instance shared by all callers; any component reading it sees whatever was last set.
	 */
	private static WordDictionaryPreferenceProvider userDictionary = new WordDictionary();

	public static WordDictionaryPreferenceProvider getUserDictionary() {
		return userDictionary;
	}
	
	/**
	 * Later getUserDictionary calls return the new instance, but references handed out earlier
	 * keep the old one.
	 */
	public static void setUserDictionary(WordDictionaryPreferenceProvider dict) {
		userDictionary = dict;
	}

}
