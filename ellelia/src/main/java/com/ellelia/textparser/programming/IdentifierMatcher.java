package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Reads identifiers, typed through lookupIdentifier, and L-prefixed character and string literals,
 * which go to delegate matchers. For VBSCRIPT it also reads a rem line and a trailing '_' before a
 * line break, both typed COMMENT.
 */
public class IdentifierMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int lang;
    int index;
    StringMatcher sm = null;
    CharMatcher cm = null;

    public IdentifierMatcher(int lang)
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
        // The first character is taken without checking that it can start an identifier.
        case 0:
            if(c == 'L') {
                index = 1;
                break;
            } else if(lang == VBSCRIPT && (c == 'r' || c == 'R')) {
                index = 5;
                break;
            } else if(lang == VBSCRIPT && c == '_') {
                index = 8;
                break;
            } else {
                index = 2;
                break;
            }

        case 1:
            // L'x' and L"..." are wide character and string literals
            if(c == '\'') {
                if(cm == null) cm = new CharMatcher();
                cm.reset();
                // The delegate gets 'L' through push and the quote through accept, and from then
                // on receives every later character.
                cm.push('L');
                cm.accept(c);
                index = 3;
                return true;
            } else if(c == '"') {
                if(sm == null) sm = new StringMatcher();
                sm.reset();
                sm.push('L');
                sm.accept(c);
                index = 4;
                return true;
            } else {
                // Here '$' counts only for C, CPP and JAVA. From the third character on, it is
                // accepted for every lang.
                if(Character.isLetter(c) ||
                   Character.isDigit(c)  ||
                   c == '_' ||
                   (lang == C || lang == CPP ||
                    lang == JAVA) && c == '$') {
                    
                    index = 2;
                } else {
                    return false;
                }
            }

            break;

        case 2:
            if(Character.isLetter(c) ||
               Character.isDigit(c)  ||
               c == '_' || c == '$') {
                // do nothing
            } else {
                return false;
            }
            
            break;
            
        case 3:
            return cm.accept(c);
            
        case 4:
            return sm.accept(c);
            
        case 5:
            // 'r', 'e', 'm' in any case reach state 7. Another identifier character falls back to
            // a plain identifier, as in 'red'.
            if(c == 'e' || c == 'E') {
                index = 6;
            } else if(Character.isLetter(c) ||
               Character.isDigit(c)  ||
               c == '_' || c == '$') {
                
                index = 2;
            } else {
                return false;
            }
            
            break;
            
        case 6:
            if(c == 'm' || c == 'M') { // REM
                index = 7;
            } else if(Character.isLetter(c) ||
               Character.isDigit(c)  ||
               c == '_' || c == '$') {
                
                index = 2;
            } else {
                return false;
            }
            
            break;
            
        case 7:
            // After 'rem', everything up to the line break joins the token, but not the break
            // itself. An identifier character right after 'rem' falls back to a plain identifier.
            if(c == '\n' || c == '\r') {
                return false;   
            } else if(buffer.length() == 3 &&
                      (Character.isLetter(c) ||
                       Character.isDigit(c)  ||
                       c == '_' || c == '$')) {
                index = 2;
            }
            
            break;
            
        case 8:
            // After '_', only whitespace may follow until a line break. An identifier character
            // right after '_' falls back to a plain identifier; any other character ends the token.
            if(c == '\r') {
                index = 9; 
            } else if(c == '\n') {
                index = 10; 
            } else if(buffer.length() == 1 &&
                      (Character.isLetter(c) ||
                       Character.isDigit(c)  ||
                       c == '_' || c == '$')) {
                index = 2;
            } else if(!Character.isWhitespace(c)) {
                return false;
            }
            break;
            
        case 9:
            // '\r\n' is taken as one break, while a lone '\r' ends the token. State 10 refuses
            // everything, so the token stops right after the break.
            if(c == '\n') {
                index = 10;
            } else {
                index = 10;
                return false; 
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
        // Delegated literals are created by the delegate. An unclosed character literal yields
        // null.
        if(index == 3) return cm.create(tokenizer, state, column);
        if(index == 4) return sm.create(tokenizer, state, column);
        
        String name = buffer.toString();
        int type;
        // These states skip the keyword lookup.
        if(index == 7 || index == 8 || index == 9 || index == 10 || index == 11 ) {
            type = COMMENT;
        } else {
            type = ((AbstractProgrammingTokenizer)tokenizer).lookupIdentifier(name);
        }

        state.reset();
            
        return new TextNode(name, type);
    }
}
