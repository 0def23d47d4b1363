/*
 * Keeps a separate stack of BaseLocations for each thread; the most recently added one is the
 * current location. Null adds are ignored, so a remove should only follow an add of a non-null
 * location.
 */
package com.ellelia.util;

import java.util.Stack;

public class BaseLocationUtil {

	private static final ThreadLocal registeredBaseLocations = new ThreadLocal() {
		// Called on a thread's first get, so each thread gets its own empty Stack.
		protected synchronized Object initialValue() {
			return new Stack();
		}
	};
	
	/**
	 * Gives null when this thread has nothing registered.
	 */
	public static BaseLocation getRegisteredBaseLocation() {
		BaseLocation ret = null;
		Stack locations =  (Stack) registeredBaseLocations.get();
		if (!locations.isEmpty()) {
			ret = (BaseLocation) locations.peek();
		}
		return ret;
	}

	public static void addRegisteredBaseLocation(BaseLocation location) {
	    if (location != null) {
	        ((Stack) registeredBaseLocations.get()).push(location);
	    }
	}
	
	public static void removeRegisteredBaseLocation() {
	    Stack locations = (Stack) registeredBaseLocations.get();
	    if (!locations.isEmpty()) {
	        locations.pop();
	    }
	}
	
}
