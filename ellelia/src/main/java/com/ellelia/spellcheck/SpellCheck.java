/*
 * Decides whether a word is spelled correctly by asking the master dictionary first, then the
 * page, project, user and global word dictionaries in that order, then any extra dictionaries,
 * stopping at the first one that accepts the word. Dictionaries are plugged in through setters and
 * may stay null, in which case they are skipped. Suggestions come only from the master dictionary.
 */
package com.ellelia.spellcheck;

import com.ellelia.preferences.WordDictionaryPreferenceProvider;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * Checks words against a master dictionary and a set of optional
 * word dictionaries.
 */
public class SpellCheck {

    /**
     * When true, checkWord cuts a trailing 's off the caller's buffer before looking it up, so
     * "dog's" is checked as "dog".
     */
    protected boolean ignoreApostropheS = false;

    /**
     * Passed to each word-dictionary lookup but never to the master dictionary.
     */
    protected boolean ignoreCase;

    protected MasterDictionary master;

    protected WordDictionaryPreferenceProvider userDict;
    protected WordDictionary projectDict;
    protected WordDictionary pageDict;
    protected WordDictionary globalDict;

    /**
     * Created on the first addExtraDict call and searched in insertion order after the four named
     * dictionaries.
     */
    protected Vector extraDict;

    public SpellCheck(MasterDictionary master) {
        this.master = master;
    }

    public void setUserDict(WordDictionaryPreferenceProvider d) {
        this.userDict = d;
    }

    public void setProjectDict(WordDictionary d) {
        this.projectDict = d;
    }

    public void setPageDict(WordDictionary d) {
        this.pageDict = d;
    }

    public void setGlobalDict(WordDictionary d) {
        this.globalDict = d;
    }

    public WordDictionaryPreferenceProvider getUserDict() {
        return userDict;
    }

    public WordDictionary getProjectDict() {
        return projectDict;
    }

    public WordDictionary getPageDict() {
        return pageDict;
    }

    public WordDictionary getGlobalDict() {
        return globalDict;
    }


    public void addExtraDict(WordDictionaryPreferenceProvider d) {
        if (extraDict == null) {
            extraDict = new Vector();
        }
        extraDict.add(d);
    }

    public void removeExtraDict(WordDictionaryPreferenceProvider d) {
        if (extraDict != null) {
            extraDict.removeElement(d);
        }
    }

    /**
     * Words shorter than two characters always pass; the buffer passed in may be shortened in
     * place by the 's stripping, so the caller sees the trimmed word afterwards.
     */
    public boolean checkWord(StringBuffer buf) {
        int len = buf.length();
        if (len < 2) {
            return true;
        }

        if (ignoreApostropheS && buf.charAt(len - 2) == '\'' && buf.charAt(len - 1) == 's') {
            buf.setLength(len - 2);
        }

        if (master.checkWord(buf)) {
            return true;
        }

        String word = buf.toString();
        if (pageDict != null && pageDict.lookup(word, ignoreCase)) {
            return true;
        }
        if (projectDict != null && projectDict.lookup(word, ignoreCase)) {
            return true;
        }
        if (userDict != null && userDict.lookup(word, ignoreCase)) {
            return true;
        }
        if (globalDict != null && globalDict.lookup(word, ignoreCase)) {
            return true;
        }
        if (extraDict != null) {
            for (Iterator it = extraDict.iterator(); it.hasNext();) {
                WordDictionaryPreferenceProvider d = (WordDictionaryPreferenceProvider) it.next();
                if (d.lookup(word, ignoreCase)) {
                    return true;
                }
            }
        }

        
        // Reached only when no dictionary knows the word, and it tests the possibly trimmed
        // buffer: with ignoreApostropheS set, "AB's" becomes "AB", length 2, all capitals, so it
        // passes.
        if (buf.length() < 4) {
            int i = 0;
            // accept strings with less than 4 letters if they consist only of capitals
            while (i < buf.length() && Character.isUpperCase(buf.charAt(i))) {
            	++i;
            }
            if (i == buf.length()) {
            	return true;
            } else {
                return false;
            }
        } else {
        	return false;
        }
    }

    /**
     * The word dictionaries play no part in suggestions.
     */
    public DefaultListModel getAlternatives(String word) {
        return master.getAlternatives(word);
    }
}
