/*
 * Contract for the main dictionary that SpellCheck consults first: word lookup, suggestions, case
 * setting and an emptiness test.
 */
package com.ellelia.spellcheck;

import javax.swing.DefaultListModel;

/*  MasterDictionary
    Root type for SpellCheck dictionaries
*/

public interface MasterDictionary {

    public void setIgnoreCase(boolean ignore);
    public boolean checkWord(StringBuffer word);
    public DefaultListModel getAlternatives(String word);
    public boolean isEmpty();
}
