/*
 * Action key wrapping one string, plus converters between String and StringKey arrays.
 */
package com.ellelia.tool;

/**
 * A convenience action key which is just a string.
 */
public class StringKey implements ActionKey {

	private String key;

	public StringKey(String key) {
		this.key = key;
	}

	/**
	 * A null key matches nothing; a String or StringKey matches when its text is equal, e.g.
	 * "open" and new StringKey("open").
	 */
	public boolean accepts(Object key) {
		if (this.key == null)
			return false;
		if (key instanceof String)
			return this.key.equals((String) key);
		if (key instanceof StringKey)
			return this.key.equals(key.toString());
		return false;
	}

	/**
	 * A null array maps to null; each element, null included, becomes its own StringKey.
	 */
	public static StringKey[] toStringKeys(String[] s) {
		if (s == null)
			return null;
		StringKey[] keys = new StringKey[s.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = new StringKey(s[i]);
		}
		return keys;
	}

	public static String[] toStrings(StringKey[] keys) {
		if (keys == null)
			return null;
		String[] s = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			// Null entries stay null instead of throwing.
			s[i] = keys[i] == null ? null : keys[i].toString();
		}
		return s;
	}

	public String toString() {
		return key;
	}
	
	public String getName(){
		return key;
	}

}
