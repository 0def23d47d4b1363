/*
 * Exposes a user language together with the class that identifies it.
 */
package com.ellelia.scripting;

public interface LanguageProvider {
	UserLanguage getLanguage();
	Class getLanguageClass();
}
