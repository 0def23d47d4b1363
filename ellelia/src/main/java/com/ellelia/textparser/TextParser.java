package com.ellelia.textparser;

import com.ellelia.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/** A tool for parsing text. Refer to implementations for more detail.  */
public abstract class TextParser {

    /** Parse the text from the given reader; the name identifies its source (may be null).
    */
    public abstract ParsedText parse(Reader reader, String sourceName) 
            throws IOException, TextParserException;

    /** Parse a String */
    public ParsedText parse(String string) throws IOException, TextParserException {
        // No source name is available for a String, so null is passed.
        return parse(new StringReader(string), null);
    }
    
    /** Look up for the value of a specified token name. */
    public abstract int lookup(String name);

    /** Return the number of tokens in this parser. */
    public abstract int getNumTokens();

    /** Parse a file. */
    public ParsedText parse(File file, String fallBackEncoding) throws IOException, TextParserException {
        // A missing file throws FileNotFoundException before any parsing starts.
        FileInputStream fis = new FileInputStream(file);
        // The stream is closed in finally, even when parsing throws. Any reading through the
        // reader must therefore finish before parse returns.
        try {
            return parse(FileUtil.createReader(fis, true, fallBackEncoding), file.toString());
        } finally {
            fis.close();
        }
    }

}
