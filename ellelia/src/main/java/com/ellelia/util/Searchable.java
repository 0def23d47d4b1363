/*
 * Contract for objects that expose their searchable content as a Vector of SearchField entries.
 */
package com.ellelia.util;

import java.util.Vector;

public interface Searchable {

	Vector<SearchField> getSearchFields();
}
