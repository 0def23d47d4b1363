package com.ellelia.spellcheck;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/*  WordParser
    A base class useful for grabbing words out of text files
    The subclass should implement `useWord' to actually do
    something interesting (like count letter frequencies or
    words ;-) )
*/

// Note on special text:
//     Special text consists of stuff like `word.` and `word?`
//     A punctuation mark directly followed by more letters makes
//     the whole thing special text, which is not passed on to useWord
public abstract class WordParser {

    // Our word buffer
    protected StringBuffer word = new StringBuffer();

    // Used to handle special text
    protected int special;

    // Line number
    protected int lineno;

    // Column
    protected int col;

    // Start offset of word
    protected int start;

    // End offset of word
    protected int end;

    protected WordParser() {
    }

    // Subclass must override this `useWord' method
    // When it is called word contains the word and
    // lineno the line on which the word was found
    protected abstract void useWord(StringBuffer word);

    // Strips trailing non-letters and passes the word on
    // unless it is special text
    protected void doWord(StringBuffer word) {
        // Special text in state 2 (letters after punctuation) is dropped. Otherwise trailing
        // non-letters are stripped, except × and ÷. The first character is always a letter, × or
        // ÷, so stripping never empties the buffer.
        if (special != 2 ) {
            while (!Character.isLetter(word.charAt(word.length() - 1)))
            {
                char c = word.charAt(word.length() - 1);
                if (c == '×' || c == '÷')
                    break;
                word.setLength(word.length() - 1);
            }
            useWord(word);
        }
        special  = 0;
        word.setLength(0);
    }

    // Point this to a stream and call checkStream
    public void checkStream(InputStream in) throws IOException
    {
        // read() returns single bytes cast to char, so input is read as one byte per character,
        // and index counts bytes.
        int c;              // current character being handled
        int index = 0;      // character offset in stream
        int specialMark = 0;

        word.setLength(0);

        lineno = 1;
        col = 0;
        start = 0;
        end = 0;
        special = 0;
        while ((c = in.read()) != -1)
        {
            ++index;
            ++col;
            switch (c)
            {
                case '\n':  // delimiter break word
                    ++lineno;
                    col = 0;
                    // A line end after "end." cuts the buffer back to "end" before passing it on.
                    if (special == 1) {
                        special = 0;
                        word.setLength(specialMark);
                    }
                    if (word.length() > 0)
                        doWord(word);
                    break;
                // An apostrophe is kept only inside a word; a leading one is skipped.
                case '\'':  // include
                     if (word.length() > 0) {
                        end = index + 1;
                        word.append((char) c);
                     }

                    break;

                case '&':
                case '-':
                case '/':
                case ':':
                case '\\':
                case '.':
                case '?':
                    // After the first mark, later ones are appended as '\0' placeholders;
                    // specialMark still points at the first mark.
                    if (special != 0) {
                        word.append('\0');
                        break;
                    }
                    if (word.length() > 0) {
                        // specialMark records the length before the mark so it can be cut off if
                        // no letter follows.
                        special = 1;
                        specialMark = word.length();
                        word.append((char) c);
                    }
                    break;

                default:
                    // × and ÷ are not letters to Character.isLetter but are kept as word
                    // characters.
                    if (Character.isLetter((char) c) || c == '×' || c == '÷') // include
                    {
                        if (word.length() == 0)
                            start = index;
                        if (special == 1)
                            special = 2;
                        end = index + 1;
                        word.append((char) c);
                    }
                    else if (word.length() > 0) // break
                    {
                        if (special == 1) {
                            special = 0;
                            word.setLength(specialMark);
                        }
                        doWord(word);
                    }
                    break;

            }  // switch
        }  // while

        // Flushes the last word at end of input; here state 1 is not trimmed, but doWord strips
        // the trailing mark.
        if (word.length() > 0)
            doWord(word);
    }

    // Convenient method for publicly exposed API
    public void checkFile(String file) throws IOException {
        // The stream is closed even when checkStream throws.
        InputStream in = new BufferedInputStream(
                                new FileInputStream(file));
        try
        {
            checkStream(in);
        }
        finally
        {
            in.close();
        }
    }

}
