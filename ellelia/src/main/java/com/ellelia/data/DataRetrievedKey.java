/*
 * Names a key column, tagged REGULAR or SECURITY, and orders such keys by name and then type so
 * they can serve as TreeMap keys.
 */
package com.ellelia.data;

import com.ellelia.util.StringUtil;

public class DataRetrievedKey implements Comparable {

	public static final int REGULAR = 0;
	public static final int SECURITY = 1;

	private String _key;
	private int _type = REGULAR;

	public DataRetrievedKey(String key) {
		_key = key;
	}
	
	public DataRetrievedKey(String key, int type) {
		_key = key;
		_type = type;
	}
	
	public String getKey() {
		return _key;
	}
	
	public int getType() {
		return _type;
	}
	
	public String toString() {
		return _key;
	}
	
	public boolean isSecurityKey() {
		if (_type == SECURITY) {
			return true;
		} else {
			return false;
		}
	}

	public int compareTo(Object obj) {
		int ret = 0;
		if (obj instanceof DataRetrievedKey) {
			DataRetrievedKey other = (DataRetrievedKey)obj;
			// The type difference breaks ties in the name comparison, so one name as REGULAR and as
			// SECURITY gives two TreeMap entries.
			ret = StringUtil.compareTo(_key, other._key, false);
			if (ret == 0) {
				ret = _type - other._type;
			}
		} else {
			// Any other object sorts after this key, so equals returns false for it.
			ret = 1;
		}
		return ret;
	}
	
	public boolean equals(Object obj) {
		if (compareTo(obj) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sum of the name's hash, 0 for a null name, and the type.
	 */
	public int hashCode() {
		int ret = 0;
		if (_key != null) {
			ret += _key.hashCode();
		}
		ret += _type;
		
		return ret;
	}
}
