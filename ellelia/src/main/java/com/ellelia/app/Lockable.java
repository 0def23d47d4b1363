package com.ellelia.app;

/**
 *
 * The Lockable interface applies to components of the App that either in the App
 * heirarchy or anywhere underneath an App that has lockable (disabled)
 * components.
 * 
 */

public interface Lockable {

	/**
	 * Disables the component until unlock() is called.
	 */
	public void lock();

	public void unlock();

}
