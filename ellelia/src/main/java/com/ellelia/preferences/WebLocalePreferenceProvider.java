/*
 * Holds the full list of locales as a raw Vector and the default locale as a string.
 */
package com.ellelia.preferences;

import java.util.Vector;

public interface WebLocalePreferenceProvider {
	
	Vector getCompleteLocales();
	
	void setCompleteLocales( Vector locales );
	
	String getDefaultLocale();
	
	void setDefaultLocale( String locale );

}
