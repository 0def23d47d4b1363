/*
 * Keeps no dictionary state. Setters and add/clear discard their input, allowable chars comes back
 * as an empty string, the extra-dictionary iterator is empty, and each getUserDictionary call
 * builds a new DefaultWordDictionaryPreferenceProvider.
 */
package com.ellelia.preferences;

import java.util.Iterator;
import java.util.Vector;

public class DefaultDictionaryPreferenceProvider implements DictionaryPreferenceProvider {

  public void addExtraDictionary(String key) {
  }

  public void clearExtraDictionaries() {
  }

  public String getAllowableChars() {
    return "";
  }

  public Iterator getExtraDictionaries() {
    return new Vector().iterator();
  }

  public WordDictionaryPreferenceProvider getUserDictionary() {
    return new DefaultWordDictionaryPreferenceProvider();
  }

  public void setAllowableChars(String key) {
  }

}
