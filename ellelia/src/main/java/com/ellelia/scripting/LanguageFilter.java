/*
 * A predicate that decides whether a given user language is acceptable.
 */
package com.ellelia.scripting;

public interface LanguageFilter {
	boolean accepts(UserLanguage data);
}
