/*
 * Matches a character literal one character at a time through the index state, and produces a
 * CHAR_CONSTANT token only when the literal closes properly. Once the matcher answers false the
 * caller must call create, and it must call reset before reusing the matcher.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

public class CharMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    /**
     * -1 and -2 are dead states: every later character is refused and create yields null.
     */
    int index;
    boolean unicode;

    public CharMatcher()
    {
        index = 0;
        unicode = false;
    }

    public void reset()
    {
        super.reset();

        index = 0;
        unicode = false;
    }

    /**
     * State 0 takes the first character unchecked; state 1 moves to 2 on a backslash, to -1 on a
     * quote (the empty literal '') and to 3 otherwise. State 1 appends and returns itself, so it
     * skips the shared append at the end. For 'a' the states run 0, 1, 3, 4; for 'ab' the 'b'
     * leads to -2.
     */
    public boolean accept(char c)
    {
        switch(index) {
        case 0:
            index = 1;

            break;
            
        case 1:
            switch(c) {
            case '\\':
                index = 2;
                buffer.append(c);
                return true;
            case '\'':
                index = -1;
                buffer.append(c);
                return true;
            default:
                index = 3;
                buffer.append(c);
                return true;
            }

        case 2:
            if(c == 'u') { // unicode escape
                unicode = true;
            }
            index = 3;

            break;

        case 3:
            if(c == '\'') {
                index = 4;
                if(unicode) {
                    unicode = false;
                }
            } else {
                index = -2;
            }
            
            if(unicode) {
                index = 3;
            }

            break;
            
        default:
            return false;
        }

        buffer.append(c);

        return true;
    }
    
    public TextNode create(TextTokenizer tokenizer, State state, int column)
    {
        // only a complete, closed character literal yields a token
        if(index != 4) return null;
        
        state.reset();
            
        return new TextNode(buffer, CHAR_CONSTANT);
    }
}
