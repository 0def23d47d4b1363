package com.ellelia.spellcheck;

import com.ellelia.util.AppLogger;
import com.ellelia.util.ParaSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;

/*  SimpleDictionary
    A MasterDictionary which stores words as a single
    newline separated file in memory and uses a binary
    search to find words.
*/

public class SimpleDictionary implements MasterDictionary {

    private static final String NL_GLOBAL_DICT = "global.dict"; //$NON-NLS-1$


    protected boolean ignoreCase = true;
     
    // File from which dictionary is read
    protected File dictionary;

    // Data in dictionary
    protected byte[] words;

    // Table which is used to fold upper-case letters into lower-case
    protected byte[] table = new byte[256];

    // Offset of start of words within byte array
    protected int[] offset = new int[300000];

    // Total number of words in dictionary
    protected int wordCount = 0;

    public SimpleDictionary() {
        String installRoot = ParaSystem.getInstallRoot();
        // create case insensitive mapping table
        int i;
        // Maps every byte value to its lowercase form, so 'A' (65) maps to 97 and 'À' (192) maps
        // to 224; all other values map to themselves.
        for (i=0; i<256; ++i)
        {
            char c = (char) i;
            if (Character.isUpperCase(c))
                table[i] = (byte) Character.toLowerCase(c);
            else
                table[i] = (byte) i;
        }

        // Get the name of the global dictionary
        File file = new File(installRoot + NL_GLOBAL_DICT);
        dictionary = file;
    }

    /**
     * Reads the whole file into memory; any I/O error or short read returns false. The file must
     * hold one word per line in ascending byte order for checkWord to find entries. Stored bytes
     * are compared unfolded, so only lowercase entries can match input with capitals.
     */
    public boolean loadDictionary() {
        // Open dictionary file
        FileInputStream in = null;
        int len;

        try
        {
            in = new FileInputStream(dictionary);

            // Read contents of dictionary into memory
            len = (int) dictionary.length();
            words = new byte[len];
            // A single read must fill the buffer; fewer bytes than the file length counts as
            // failure.
            if (in.read(words) != len)
                throw new IOException();
            in.close();
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
            return false;
        }
        finally
        {
            // Only the finally is certain to be called 
            // before the return statements
            try
            {
                if (null != in)
                    in.close();
            }
            catch (IOException e)
            {
                AppLogger.logException(e);
            }
        }

        // Convert dictionary into offset mapping
        int pos = 0;
        wordCount = 0;
        // Each line terminator is overwritten with 0 so compareWord can stop there. The file
        // should end with a terminator so the last word is also 0-terminated. At most
        // offset.length (300000) words are indexed, and the rest are ignored.
        while (pos < len && wordCount < offset.length)
        {
            offset[wordCount++] = pos;
            for (; pos < len; ++pos)
                if (words[pos] == '\n' || words[pos] == '\r')
                {
                    // The post-increment moves past the terminator, and any further terminator
                    // bytes are cleared too, so the next word starts on the following word byte.
                    words[pos++] = 0;
                    while (pos < len && (words[pos] == '\n' || words[pos] == '\r'))
                        words[pos++] = 0;
                    break;
                }
        }

        return true;
    }

    /**
     * Loads immediately, so a path change takes effect without a separate loadDictionary call.
     */
    public void setDictionary(String path) {
        // Get the name of the global dictionary
        File file = new File(path);
        dictionary = file;
        loadDictionary();
    }

    /**
     * Returns 0 on a match and a positive value when the query sorts after the entry, including
     * when the entry is a prefix of the query: entry "ca" against "cat" gives 1. It returns a
     * negative value when the query is a prefix of the entry. Query characters are folded first,
     * so "Cat" matches the entry "cat".
     */
    private final int compareWord(StringBuffer word, int idx)
    {
        int i = offset[idx];
        int j = 0;
        int jmax = word.length();
        int diff;
        // handle uppercase and lowercase characters
        for (;;)
        {
            if (words[i] == 0)
            {
                if (j == jmax)
                    return 0;
                return 1;
            }
            else if (j >= jmax)
                return -1;
            // Characters below 256 are folded through the 256-entry table; others are compared as is.
            diff = (word.charAt(j) < table.length ? table[word.charAt(j)] : word.charAt(j)) - words[i];
            if (diff != 0)
                return diff;
            ++i;
            ++j;
        }
    }

    /**
     * Binary search over the offset table; it depends on entries being in the ascending order
     * compareWord defines.
     */
    public synchronized boolean checkWord(StringBuffer word)
    {
        int imin = -1;
        int imax = wordCount;

        for (;;)
        {
            int idx = (imax + imin) / 2;
            int compare = compareWord(word, idx);
            if (compare == 0)
                // word found
                return true;
            else if (compare > 0)
                imin = idx;
            else
                imax = idx;
            if (imax - imin <= 1)
                // all words processed
                return false;
        }
    }

    /**
     * Builds single-edit variants (replace, insert, delete, transpose and split) and keeps those
     * checkWord accepts. The same variant can arise at several positions, so the list may hold
     * duplicates; for "aab", both deletions give "ab".
     */
    public synchronized DefaultListModel getAlternatives(String word)
    {
        StringBuffer _word;
        DefaultListModel ret = new DefaultListModel();

        for (int i = 0; i <= word.length(); i++)
        {
            _word = new StringBuffer();

            //Replace letter alternative
            if(i > 0) {
                // 27 candidates: j == 0 is the apostrophe, and j = 1..26 give 'a'..'z' (1 + 96 =
                // 97, 26 + 96 = 122).
                for (int j = 0; j < 27; j++)
                {
                    char letter = j == 0 ? '\'' : (char) (j + 96);
                    // The replacement letter takes the case of the character it replaces.
                    if (Character.isUpperCase(word.charAt(i - 1)))
                        letter = Character.toUpperCase(letter);
                    _word = new StringBuffer(word.substring(0, (i - 1)) + letter + word.substring(i));
                    
                    if (checkWord(_word))
                        ret.addElement(_word.toString());
                }
            }

            //Insert letter alternative
            for (int j = 0; j < 27; j++)
            {
                char letter = j == 0 ? '\'' : (char) (j + 96);
                if (i > 0 && Character.isUpperCase(word.charAt(i - 1)) && (i == word.length() || Character.isUpperCase(word.charAt(i))) ||
                        i == 0 && i < word.length() && Character.isUpperCase(word.charAt(0)))
                    letter = Character.toUpperCase(letter);
                // For a capitalized word, a letter inserted in front takes the capital and the old
                // first letter is lowered: "Cat" with 'b' gives "Bcat".
                if (i == 0 && word.length() > 1 && Character.isUpperCase(word.charAt(0)) && Character.isLowerCase(word.charAt(1)))
                    _word = new StringBuffer(String.valueOf(letter) + Character.toLowerCase(word.charAt(0)) + word.substring(1));
                else
                    _word = new StringBuffer(word.substring(0, i) + letter + word.substring(i));
                
                if (checkWord(_word))
                    ret.addElement(_word.toString());
            }

            //Delete letter alternative
            if (i > 0 && word.length() > 2)
            {
                _word = new StringBuffer(word.substring(0, i - 1) + word.substring(i));
                
                if (checkWord(_word))
                    ret.addElement(_word.toString());
            }

            //Transpose letters alternative
            if(i > 1){
                // deal with first two letters
                if (i == 2 && Character.isUpperCase(word.charAt(0)) && Character.isLowerCase(word.charAt(1))) {
                    _word = new StringBuffer(String.valueOf(Character.toUpperCase(word.charAt(1))) +
                                             Character.toLowerCase(word.charAt(0))+
                                             word.substring(2));
                } else {
                    _word = new StringBuffer(word.substring(0, i - 2) + word.charAt(i - 1) + word.charAt(i - 2) + word.substring(i));
                }
                
                if (checkWord(_word))
                    ret.addElement(_word.toString());
            }

            //Split into two words alternative
            if(i > 1 && i < word.length() - 2) {
                _word = new StringBuffer(word.substring(0,i));
                if(checkWord(_word)) {
                    _word = new StringBuffer(word.substring(i));
                    if(checkWord(_word)) {
                        ret.addElement(word.substring(0,i) + " " + word.substring(i));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Command-line check of a text file against the global dictionary; prints each rejected word
     * with its line number.
     */
    public static void main(String[] args)
    {
        if (args.length > 0)
        {
            SimpleDictionary sc = new SimpleDictionary();
            System.out.println(args[0]);
            sc.loadDictionary();
            final SpellCheck checker = new SpellCheck(sc);
            WordParser reader = new WordParser()
            {
                protected void useWord(StringBuffer word)
                {
                    if (!checker.checkWord(word)) {
                        // Right-aligns words to 30 columns; a 5-letter word gets 25 spaces, and
                        // words of 30 or more get none.
                        for (int i=0; i<30-word.length(); ++i)
                            System.out.print(" ");
                        System.out.println(word + "  [line:" + lineno + "]");
                    }
                }
            };
            try
            {
                reader.checkFile(args[0]);
            }
            catch (IOException e)
            {
                System.err.println(e);
                System.exit(1);
            }
        }
        else
            System.out.println("Usage: java SpellCheck [filename]");
    }

    /**
     * True both when nothing was loaded and when the file was empty.
     */
    public boolean isEmpty() {
        if (words != null && words.length != 0) {
            return false;
        } else {
            return true;
        }
    }

    public void setIgnoreCase(boolean ignore) {
        this.ignoreCase = ignore;
    }
}
