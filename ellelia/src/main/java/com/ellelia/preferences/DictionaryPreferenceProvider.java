/*
 * Contract for dictionary settings: allowable characters, extra dictionary entries that are
 * cleared or added one at a time, and the user word dictionary.
 */
package com.ellelia.preferences;

import java.util.Iterator;

public interface DictionaryPreferenceProvider
{
    String getAllowableChars();

    void setAllowableChars(String allowableChars);

    Iterator getExtraDictionaries();

    void clearExtraDictionaries();

    void addExtraDictionary(String extraDictionary);

    WordDictionaryPreferenceProvider getUserDictionary();
}
