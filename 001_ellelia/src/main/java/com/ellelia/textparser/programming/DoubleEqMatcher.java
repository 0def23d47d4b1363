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
        switch(index) {
            case 0:
                index = 1;
                break;
                
            case 1:
                // From state 2 or 3 every character is refused, so '+++' yields '++' here.
                if(c == buffer.charAt(0)) {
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
        state.reset();
        
        int type = 1;
        
        // index 1: single char, 2: doubled char, 3: char followed by '='
        switch(buffer.charAt(0)) {
        // A single '&' gets its own type under lang 0 and 1.
        case '&':
            switch(index) {
            case 1:
                if(lang == 0 || lang == 1) {
                    type = 55;
                } else {
                    type = 25;
                }
                break;
            case 2:
                type = 26;
                break;
            case 3:
                type = 27;
                break;
            }
            break;
        case '-':
            switch(index) {
            case 1:
                type = 15;
                break;
            case 2:
                type = 18;
                break;
            case 3:
                type = 21;
                break;
            }
            break;
        case '+':
            switch(index) {
            case 1:
                type = 6;
                break;
            case 2:
                type = 9;
                break;
            case 3:
                type = 12;
                break;
            }
            break;
        case '|':
            switch(index) {
            case 1:
                type = 22;
                break; 
            case 2:
                type = 23;
                break; 
            case 3:
                type = 24;
                break; 
            }
            break;
        }
        
        // Any other first character leaves type 1. It is logged but still returned as a token.
        if(type == 1) {
            AppLogger.firewall("Unexpected case in DoubleEqMatcher: " + buffer);
        }

        return new TextNode(buffer, type);
    }
}
