/*
 * Matches tokens that start with a dot: a member access '.', '..', '...', '.*', or a number such
 * as '.5'. For a number it hands its work to a NumberMatcher. The accept calls move through states
 * held in index, and create then picks the token type from the final state. Whether '..' and '.*'
 * are allowed depends on the lang given to the constructor.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

public class DotMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int lang;
    int index;
    /**
     * Created on the first leading-dot number and reused afterwards, with reset called before each
     * use.
     */
    NumberMatcher nm = null;

    public DotMatcher(int lang)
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
            switch(c) {
            case '.':
                index = 2;
                break;

            // '.*' is accepted only for C and CPP. Other languages stop at '.'.
            case '*':
                if(lang == C || lang == CPP) {
                    index = 5;
                } else {
                    return false;
                }
                break;    
                
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                // a leading dot followed by a digit is a number
                if(nm == null) {
                    nm = new NumberMatcher();
                }
                // The number matcher gets the dot and the first digit itself and keeps its own
                // buffer; this matcher's buffer keeps only the dot.
                nm.reset();
                nm.accept('.');
                nm.accept(c);
                index = 3;
                return true;
                
            default:
                return false;
            }

            break;
            
        case 2:
            if(c == '.') {
                index = 4;
            } else {
                return false;
            }
            
            break;
            
        case 3:
            // From here on, every character goes to the number matcher, which decides where the
            // number ends.
            return nm.accept(c);
            
        default:
            return false;
        }

        buffer.append(c);
        
        return true;
    }
        
    public TextNode create(TextTokenizer tokenizer, State state, int column)
    {
        // '..' becomes a token only for C and CPP. For any other lang no token is made.
        if(index == 2) {
            if(lang != C && lang != CPP) return null;
            
            return new TextNode(buffer, DOTDOT);
        }

        // The number matcher builds the token from its own buffer, which holds the whole text such
        // as '.5', so this matcher's buffer is not used.
        if(index == 3) return nm.create(tokenizer, state, column);
            
        // UNKNOWN means no known shape matched. It is logged but still returned as a token.
        int type = UNKNOWN;

        // For example '...' reaches state 4 and becomes ELLIPSIS, and a lone '.' stays in state 1
        // and becomes COMPONENT_REF.
        if(index == 5) {
            type = DOT_STAR;
        } else if(index == 4) {
            type = ELLIPSIS;
        } else if(index == 1) {
            type = COMPONENT_REF;
        }

        state.reset();

        if(type == UNKNOWN) {
            AppLogger.firewall("Unexpected case in DotMatcher: " + buffer);
        }

        return new TextNode(buffer, type);
    }
}
