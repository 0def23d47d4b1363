/*
 * Builds an operator token in buffer through accept, with index recording whether the first
 * character stood alone, was repeated or was followed by '='. create then chooses the type from
 * the first character together with that index. lang matters only to create, and only for a single
 * '&'. reset clears index along with the inherited state. In state 1, accept reads
 * buffer.charAt(0), so the first character must already be appended before the second arrives.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

/**
 * Handles '&', '-', '+' and '|' alone, doubled, or followed by '='. No token is ever longer than
 * two characters.
 */
public class DoubleEqMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int lang;
    int index;

    public DoubleEqMatcher(int lang)
    {
        super();

        this.lang = lang;
        index = 0;
    }

    public void reset()
    {
        super.reset();

        index = 0;
    }

    public boolean accept(char c)
    {
        // Example: '-' then '=' moves index 0 to 1 to 3 and leaves buffer '-=', which create types
        // MINUSEQ. A further '=' falls to the default case and is refused.
        switch(index) {
            case 0:
                index = 1;
                break;
                
            case 1:
                // From state 2 or 3 every character is refused, so '+++' yields '++' here.
                if(c == buffer.charAt(0)) {
                    // The doubled check runs before the '=' check, so a buffer starting with '='
                    // that gets a second '=' ends in state 2, not state 3.
                    index = 2;
                    break;
                } else if(c == '=') {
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
        // state is reset before the type is chosen, so it happens even when the result is UNKNOWN.
        state.reset();
        
        // UNKNOWN also remains when index is 0, because no inner switch has a case for it.
        int type = UNKNOWN;
        
        // index 1: single char, 2: doubled char, 3: char followed by '='
        switch(buffer.charAt(0)) {
        // A single '&' gets its own type under C and CPP.
        case '&':
            switch(index) {
            // Example: '&' under C yields AMPERSAND, while the same text under JAVA yields
            // BINARY_AND.
            case 1:
                if(lang == C || lang == CPP) {
                    type = AMPERSAND;
                } else {
                    type = BINARY_AND;
                }
                break;
            case 2:
                type = TRUTH_AND;
                break;
            case 3:
                type = ANDEQ;
                break;
            }
            break;
        case '-':
            switch(index) {
            case 1:
                type = MINUS;
                break;
            case 2:
                type = MINUSMINUS;
                break;
            case 3:
                type = MINUSEQ;
                break;
            }
            break;
        case '+':
            switch(index) {
            case 1:
                type = PLUS;
                break;
            case 2:
                type = PLUSPLUS;
                break;
            case 3:
                type = PLUSEQ;
                break;
            }
            break;
        case '|':
            switch(index) {
            case 1:
                type = BINARY_OR;
                break; 
            case 2:
                type = TRUTH_OR;
                break; 
            case 3:
                type = OREQ;
                break; 
            }
            break;
        }
        
        // Any other first character leaves UNKNOWN. It is logged but still returned as a token.
        if(type == UNKNOWN) {
            AppLogger.firewall("Unexpected case in DoubleEqMatcher: " + buffer);
        }

        return new TextNode(buffer, type);
    }
}
