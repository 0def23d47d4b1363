/*
 * Collects a token that begins with '-' through accept, and create assigns its type. index decides
 * which characters accept will take: 1 after the first character, 2 after '->', and 3 once the
 * token can no longer grow. create ignores index and classifies by buffer length and second
 * character instead. reset clears index together with the inherited state.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Handles '-', '--', '-=', '->' and '->*'.
 */
public class MinusMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int index;
    
    /**
     * There is no lang field, so '->' and '->*' are accepted for every language.
     */
    public MinusMatcher()
    {
        index = 0;
    }

    public void reset()
    {
        super.reset();

        index = 0;
    }

    public boolean accept(char c)
    {
        switch(index) {
            case 0:
                // The first character is appended unchecked, and create never looks at it, so any
                // single character comes out as MINUS.
                index = 1;
                break;

            case 1:
                // These branches append and return themselves, skipping the shared append below.
                switch(c) {
                    case '-': // --
                    case '=': // -=
                        index = 3;
                        buffer.append(c);
                        return true;
                    case '>': // ->
                        index = 2;
                        buffer.append(c);
                        return true;
                    default:
                        return false;
                }

            case 2:
                // Only '->' may be extended, and only by '*'. '--' and '-=' end in state 3, which
                // refuses further characters.
                if(c == '*') { // ->*
                    index = 3;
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
    
    public TextNode create(TextTokenizer tokenizer, State state, int column)
    {
        // state is reset on every call, and no path returns null.
        state.reset();
        
        int type = UNKNOWN;
        // The type comes from the text, not the index.
        if(buffer.length() == 1) {
            type = MINUS;
        } else {
            // Example: '->*' has length 3 and second character '>', so it passes the '-' and '='
            // checks and the length-2 check and becomes ARROW_STAR.
            if(buffer.charAt(1) == '-') {
                type = MINUSMINUS;
            } else if(buffer.charAt(1) == '=') {
                type = MINUSEQ;
            } else if(buffer.length() == 2) {
                type = ARROW;
            } else {
                type = ARROW_STAR;
            }
        }

        return new TextNode(buffer, type);
    }
}
