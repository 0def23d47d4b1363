package com.ellelia.preferences;

import java.util.Enumeration;

/**	Interface defining methods 
implemented by a preference class that 
return the preference data.
*/
public
interface WordDictionaryPreferenceProvider {

  Enumeration getWords();

  /**
   * Words are set with a locale, but getWords takes none.
   */
  void setWords( Enumeration words, String locale );

  void add( String word, String locale );

  boolean lookup( String word, boolean useDifferentLocale );
}
