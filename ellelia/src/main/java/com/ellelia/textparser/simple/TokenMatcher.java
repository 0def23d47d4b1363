package com.ellelia.textparser.simple;

import com.ellelia.textparser.TextNode;

/**
* abstract definition of pattern matching logic for a type of token.
*/
public abstract class TokenMatcher
{
    /**
     * Holds the characters pushed so far for the current token; reset empties it before the next
     * token starts.
     */
    protected StringBuffer buffer = new StringBuffer();

    protected TokenMatcher ( )
    {
    }
    abstract public TextNode create ( TextTokenizer tokenizer,State state, int column );
    abstract public boolean accept ( char c );
    public void reset ( ) { buffer.setLength(0); }
    public void push (char ch) { buffer.append(ch); }
}
