/*
 * Reads one comparison or shift operator at a time through the index state; create then types it
 * from the shape of the buffered text. The lang setting only decides which extra sequences accept
 * takes, not how create types them. create resets the state first and always returns a node.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

/**
 * Handles runs of '<' and '>': single, doubled, followed by '=', plus '<>' for VBSCRIPT and '>>>'
 * for JAVA.
 */
public class GreaterMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int lang;
    int index;

    public GreaterMatcher(int lang)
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

    /**
     * State 0 takes the first character unchecked, and state 3 refuses everything, so '=' always
     * ends the operator. For example '<=' ends at state 3, and '<<' waits in state 2 for an
     * optional '='.
     */
    public boolean accept(char c)
    {
        switch(index) {
        case 0:
            index = 1;
            break;
            
        case 1:
            // A repeated first character moves to state 2, where '=' or, for JAVA, one more '>'
            // may follow.
            if(c == buffer.charAt(0)) {
                index = 2;
                break;
            } else if(c == '=') {
                index = 3;
                break;
            } else {
                if(lang == VBSCRIPT) {
                    if(c == '>') {
                        if(buffer.charAt(0) == '<') { // <>
                            index = 3;
                            break;
                        }
                    }                        
                }
				
                return false;
            }
           
        case 2:
            if(c == '=') {
                index = 3;
                break;
            } else {
                if(lang == JAVA) {
                    if(c == '>') {
                        // Staying in state 2 takes the third '>' while the buffer holds only '>>'.
                        // So '>>>' can still take a '=', but a fourth '>' is refused, since the
                        // length is then 3.
                        if(buffer.length() == 2 && buffer.charAt(0) == '>') { // >>>
                            break;
                        }
                    }                        
                }
				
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
        
        int type = UNKNOWN;
        
        // Each test is made only after the earlier ones fail. For '>>>=', charAt(1) and charAt(2)
        // are not '=' and the length is 4, so the result is ZERORSHIFTEQ. '>>=' stops at RSHIFTEQ,
        // and '>>>' at ZERORSHIFT.
        switch(buffer.charAt(0)) {
        case '>':
            if(buffer.length() == 1) {
                type = GT;
            } else if(buffer.charAt(1) == '=') {
                type = GE;
            } else if(buffer.length() == 2) {
                type = RSHIFT;
            } else if(buffer.charAt(2) == '=') {
                type = RSHIFTEQ;
            } else if(buffer.length() == 3) {
                type = ZERORSHIFT;
            } else {
                type = ZERORSHIFTEQ;
            }
            break;
        case '<':
            if(buffer.length() == 1) {
                type = LT;
            } else if(buffer.charAt(1) == '=') {
                type = LE;
            } else if(buffer.charAt(1) == '>') {
                // '<>' can only be built for VBSCRIPT; for other langs state 1 refuses the '>'.
                type = NOTEQ;
            } else if(buffer.length() == 2) {
                type = LSHIFT;
            } else {
                type = LSHIFTEQ;
            }
            break;
        }

        // UNKNOWN remains only when the first character is neither '<' nor '>'. It is logged but
        // still returned as a token.
        if(type == UNKNOWN) {
            AppLogger.firewall("Unexpected case in GreaterMatcher: "+buffer);
        }
            
        return new TextNode(buffer, type);
    }
}
