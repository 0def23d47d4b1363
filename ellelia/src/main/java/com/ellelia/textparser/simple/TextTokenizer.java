/*
 * Defines a tokenizer: initialize supplies a Reader and an input name, and each nextToken call,
 * given the current State, returns the next TextNode; three methods taking a boolean deal with
 * whitespace, end-of-line and line-break tokens.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;

import java.io.IOException;
import java.io.Reader;

/**
* Breaks character streams into a TextNode stream.
*/

public interface TextTokenizer
{
    public boolean whitespace ( boolean doinclude );
    public boolean eolTokens ( boolean doinclude );
    public boolean lineBreaks ( boolean doinclude );
    public void initialize ( Reader reader, String inputName );
    public TextNode nextToken ( State state ) throws IOException, TextParserException;
}
