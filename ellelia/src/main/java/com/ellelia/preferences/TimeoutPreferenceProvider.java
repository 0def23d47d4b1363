/*
 * Wraps one long setting with getValue and setValue, matching getTimeout's type.
 */
package com.ellelia.preferences;

public interface TimeoutPreferenceProvider {
	
	long getValue();
	
	void setValue( long l );

}
