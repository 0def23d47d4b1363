package com.ellelia.util;

/**
 * Objects that implement this interface provide their own human-readable name. Generally this is a newly-constructed
 * String, but it may not be.
 */
public interface NameProvider {
	/**
	 * This is intended for human-readable purposes, so the implementer of this method is encouraged to keep this
	 * reasonably short.
	 * 
	 * @return Human-readable name
	 */
	String getName();
}
