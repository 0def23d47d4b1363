package com.ellelia.util;

/**
 * Gives access to a wrapped NamedObject; callers must handle a null result.
 */
public  interface NamedObjectWrapper {
	/**
	 * @return null if unavailable
	 */
	NamedObject getNamedObject();
}
