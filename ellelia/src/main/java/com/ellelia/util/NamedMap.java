package com.ellelia.util;

import java.util.Map;

/**
 * Associates a map with a name.  Useful for passing around named lists...
 */
class NamedMap<E> {
    /**
     * The given map is stored as passed, not copied.
     */
    NamedMap(String name, Map<Object, E> map) {
    	this.name = name;
    	this.map = map;
    }

	String name;
	Map<Object, E> map;
}
