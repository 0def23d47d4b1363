/*
 * Supplies a `LanguageFilter` for choosing among user languages.
 */
package com.ellelia.scripting;

public interface LanguageFilterProvider {
	LanguageFilter getLanguageFilter();
}
