/*
 * A word dictionary that stores nothing: setWords and add discard their input, getWords hands back
 * an enumeration with no elements, and lookup returns false for any word or case flag.
 */
package com.ellelia.preferences;

import java.util.Enumeration;
import java.util.Vector;

public class DefaultWordDictionaryPreferenceProvider implements WordDictionaryPreferenceProvider
{
    public Enumeration getWords()
    {
        return (new Vector()).elements();
    }

    public void setWords(Enumeration words, String allowableChars)
    {

    }

    public void add(String word, String allowableChars)
    {

    }

    public boolean lookup(String word, boolean ignoreCase)
    {
        return false;   // never find the word
    }

}
