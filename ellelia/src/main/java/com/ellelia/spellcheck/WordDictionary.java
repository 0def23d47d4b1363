/*
 * Keeps a word list in a DefaultListModel held in one of two orders, dictionary order or
 * VectorUtil.STRING_SORTER order, tracked by isDictSorted and re-sorted only when a caller needs
 * the other order. Words enter through add, setWords, load or readExternal, and add and setWords
 * split input on whitespace and keep only tokens of at least two letters, hyphens, apostrophes or
 * caller-allowed characters. The list is saved either as a plain newline-separated text file or
 * through SerializationInput/Output in a versioned format, where versions 1 to 3 are read and
 * version 3 is written.
 */
package com.ellelia.spellcheck;

import com.ellelia.preferences.WordDictionaryPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Sorter;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;

/**
 * Holds a user-generated dictionary, which can be saved to a file and re-loaded.
 */
public class WordDictionary implements
                            WordDictionaryPreferenceProvider {
    /**
     * Used for storage, saving, enumeration and case-sensitive lookups, while case-insensitive
     * lookups use STRING_SORTER.
     */
    public static final Sorter DICTIONARY_SORTER = new Sorter() {
        public int compare(Object a, Object b) {
            return StringUtil.dictionaryCompare((String) a, (String)b);
        }
    };

    /**
     * Written by writeExternal; readExternal also accepts versions 1 and 2.
     */
    private static final int VERSION = 3;

    private DefaultListModel words;
    /**
     * Set when add inserts a word or setWords(DefaultListModel) replaces the list; cleared only by
     * writeExternal, not by save or remove.
     */
    private boolean dirty;
    /**
     * True when words is in DICTIONARY_SORTER order, false when in STRING_SORTER order; sort flips
     * it after each re-sort.
     */
    private boolean isDictSorted = true;

    public WordDictionary() {
        this.dirty = false;
        this.words = new DefaultListModel();
    }

    /**
     * Creates a dictionary holding the acceptable words of the given model.
    */
    public WordDictionary(DefaultListModel words, String allowableChars) {
        // setWords always assigns a fresh model before adding, so this null is never read;
        // setWords also leaves the new dictionary marked dirty.
        this.words = null;
        setWords(words, allowableChars);
    }

    /**
     * Note: this doesn't set this object to be dirty -- callers may need to do this
     */
    public void remove(int[] sel) {
        // Removes from the highest index down so earlier removals don't shift later ones, which
        // assumes sel is ascending, e.g. {1,3} removes 3 then 1. Indices refer to the current
        // order, which is string order if the last lookup ignored case.
        for (int i = sel.length - 1; i >= 0; i--) {
            this.words.removeElementAt(sel[i]);
        }
    }

    /**
     * Note: this doesn't set this object to be dirty -- callers may need to do this
     */
    public void remove(int sel) {
        this.words.removeElementAt(sel);
    }

    public void add(String word, String allowableChars) {
        // Restores dictionary order first because the insert position is computed with
        // DICTIONARY_SORTER.
        sort(DICTIONARY_SORTER);
        if (add(word, words, DICTIONARY_SORTER, allowableChars)) {
            this.dirty = true;
        }
    }

    /**
     * Each whitespace-separated token is added on its own; the result is true if at least one was
     * inserted, e.g. "foo bar" can add two words.
     */
    public static boolean add(String word, DefaultListModel model, Sorter aSorter, String allowableChars) {
        boolean ret = false;
        StringTokenizer tok = new StringTokenizer(word);

        while (tok.hasMoreTokens()) {
            String s = tok.nextToken();
            if (addWord(s, model, aSorter, allowableChars)) {
                ret = true;
            }
        }
        return ret;
    }

    private static boolean addWord(String word, DefaultListModel model, Sorter aSorter, String allowableChars) {
        // Empty and single-character tokens are never stored.
        if (word == null || word.length() < 2) {
            return false;
        }

        for (int i = 0; i < word.length(); i++) {
           char c = word.charAt(i);
           // With allowableChars "", "e-mail" passes but "R2D2" is rejected at the '2'.
           if (!Character.isLetter(c) && c != '-' && c != '\'' && (allowableChars.indexOf(c) == -1)) {
              return false;
           }
        }
        // getInsertLocation gives -1 for a word already in the model, the same result lookup reads
        // as found, so duplicates are skipped.
        int idx = VectorUtil.getInsertLocation(model, aSorter, word);

        if (idx >= 0) {
            model.insertElementAt(word, idx);
            return true;
        } else {
           return false;
        }
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Lines go through the constructor's filtering, so a line with spaces becomes several words
     * and invalid lines are dropped; the result is marked dirty.
     */
    public static WordDictionary load(File file, String allowableChars) throws IOException {
        DefaultListModel model = new DefaultListModel();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String word;
            while ((word = br.readLine()) != null) {
                model.addElement(word);
           }
        } finally {
           if (br != null) {
              br.close();
            }
        }
        return new WordDictionary(model, allowableChars);
    }

    /**
     * Writes the list in its current order, one word per line ending in \n, and leaves dirty
     * unchanged.
     */
    public void save(File file) throws IOException {
        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            for (int i = 0; i < words.size(); i++) {
                fw.write((String)words.elementAt(i) + "\n");
            }
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }

    /**
     * Version 1 holds a whole model and goes through setWords filtering; versions 2 and 3 append
     * the stored words as read, without filtering or sorting.
     */
    protected int readExternal(SerializationInput in, String allowableChars) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        if (version < 1) {
            throw new UnsupportedVersion(version);
        }
        words = new DefaultListModel();
        switch (version) {
            case 1:
                setWords((DefaultListModel)in.readObject("words"), allowableChars); //$NON-NLS-1$
                break;
            case 2:
                for (int ct = in.readInt("wordsSize"); ct > 0; --ct) {
                    words.addElement(in.readObject("word")); //$NON-NLS-1$
                }
                break;
            case 3:
                for (int ct = in.startList("word"); ct > 0; --ct) { //$NON-NLS-1$
                    in.prepareForListItem();
                    words.addElement(in.readUTF("word")); //$NON-NLS-1$
                }
                in.endList();
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        return version;
    }

    /**
     * Pairs with writeOn: both wrap the data in startClass and endClass.
     */
    public static WordDictionary readFrom(SerializationInput in, String allowableChars) throws IOException, ClassNotFoundException {
        WordDictionary dic = new WordDictionary();
        in.startClass();
        dic.readExternal(in, allowableChars);
        in.endClass();
        return dic;
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // Dirty is cleared before anything is written, and an exception during the write does not
        // set it again; the sort means the stream always holds dictionary order.
        this.dirty = false;
        sort(DICTIONARY_SORTER);
        out.writeIntVersion(VERSION);

        int ct = this.words.size();
        out.startList("word", ct); //$NON-NLS-1$
        for (int i = 0; i < ct; ++i) {
            out.prepareForListItem();
            out.writeUTF((String)this.words.elementAt(i), "word"); //$NON-NLS-1$
        }
        out.endList();
    }

    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        writeExternal(out);
        out.endClass();
    }

    public int size() {
        return this.words.size();
    }

    /**
     * @return true if this word was found in dictionary and false otherwise
     */
    public boolean lookup(String word, boolean ignoreCase) {
        // Each call re-sorts if the other order is current, so alternating case modes re-sort
        // every time. Found means getInsertLocation returned -1. The test shows that with "Bar"
        // stored, lookup("bar", true) is true and lookup("bar", false) is false.
        Sorter sorter = ignoreCase ? VectorUtil.STRING_SORTER : DICTIONARY_SORTER;
        sort(sorter);
        if (VectorUtil.getInsertLocation(words, sorter, word) == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorts only when the requested order differs from the current one; a sorter other than these
     * two is ignored.
     */
    private void sort(Sorter sorter) {
        if (((!isDictSorted) && (DICTIONARY_SORTER.equals(sorter)) ||
          (isDictSorted && VectorUtil.STRING_SORTER.equals(sorter)))) {
            VectorUtil.sort(words, sorter);
            isDictSorted = !isDictSorted;
        }
    }

    public Enumeration getWords() {
        sort(DICTIONARY_SORTER);
        return this.words.elements();
    }

    /**
     * Marks dirty even for a null source, which leaves an empty list.
     */
    public void setWords(DefaultListModel w, String allowableChars) {
        this.dirty = true;
        if (w == null) {
            this.words = new DefaultListModel();
            return;
        }
        setWords(w.elements(), allowableChars);
    }

    /**
     * Each element is fed through add, so it is split, filtered and inserted in order; a null
     * enumeration leaves the list empty and does not set dirty.
     */
    public void setWords(Enumeration enumr, String allowableChars) {
        words = new DefaultListModel();
        if (enumr != null) {
            while (enumr.hasMoreElements()) {
                this.add((String)enumr.nextElement(), allowableChars);
            }
        } else {
            return;
        }
    }
}
