/*
 * Collects a colon token one character at a time through accept, and create turns the collected
 * text into a COLON or SCOPE_REF node. The index field counts the colons taken, and create reads
 * it, so reset must clear it before the next token starts.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

public class ColonMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int index;

    public ColonMatcher()
    {
        index = 0;
    }

    public void reset()
    {
        super.reset();

        index = 0;
    }

    /**
     * Takes ':' or '::'. Any third character is refused, so ':::' yields '::' from this matcher.
     */
    public boolean accept(char c)
    {
        switch(index) {
        // The first character is appended without being checked.
        case 0:
            index = 1;
            break;
            
        case 1:
            if(c == ':') {
                index = 2;
                break;
            } else {
                return false;    
            }

        default:
            return false;
        }

        buffer.append(c);

        return true;
    }
    
    /**
     * Index 1 means a single colon and index 2 a doubled one.
     */
    public TextNode create(TextTokenizer tokenizer, State state, int column)
    {
        state.reset();

        int type;
        if(index == 1) {
            type = COLON; // ":"
        } else {
            type = SCOPE_REF; // "::"
        }

        return new TextNode(buffer, type);
    }
}
