/*
 * Supplies an iterator over named objects or their subtypes.
 */
package com.ellelia.util;

import java.util.Iterator;

public interface NamedObjectProvider {
	Iterator<? extends NamedObject> getNamedObjects();
}
