/*
 * A branch that supplies DefaultCustomObjects by class and names its parent owner.
 */
package com.ellelia.util;

public interface DefaultCustomObjectOwner extends Branch {
	
	DefaultCustomObject getDefaultCustomObject(Class<?> p_class);	

	DefaultCustomObjectOwner getParentOwner();

}
