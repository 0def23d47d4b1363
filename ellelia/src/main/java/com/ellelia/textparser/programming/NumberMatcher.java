package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Reads a number literal: decimal, octal and 0x hexadecimal integers, a fraction, an exponent and
 * the suffixes l, u, f, d (and j for Python). The token text is the literal as written.
 */
public class NumberMatcher extends TokenMatcher
    implements ProgrammingConstants
{
    int index;
    boolean real;

    public NumberMatcher()
    {
        super();

        index = 0;
        real = false;
    }

    public void reset()
    {
        super.reset();

        index = 0;
        real = false;
    }

    public boolean accept(char c)
    {
        switch(index) {
        // fresh: a digit, or the '.' that DotMatcher hands on
        case 0:
            if(c == '0') {
                index = 1;
            } else if(Character.isDigit(c)) {
                index = 2;
            } else if(c == '.') {
                index = 4;
            } else {
                return false;
            }
            break;

        // after a leading '0': hex prefix, octal digits or what follows a decimal
        case 1:
            if(c == 'x' || c == 'X') {
                index = 3;
                break;
            }
            // fall through

        // integer digits
        case 2:
            if(Character.isDigit(c)) {
                index = 2;
            } else if(c == '.') {
                real = true;
                index = 5;
            } else if(!acceptExponentOrSuffix(c)) {
                return false;
            }
            break;

        // hex digits; e, f and d are digits here
        case 3:
        case 13:
            if(Character.digit(c, 16) >= 0) {
                index = 13;
            } else if(index == 13 && (c == 'l' || c == 'L' || c == 'u' || c == 'U')) {
                index = 9;
            } else {
                return false;
            }
            break;

        // a leading '.' needs a digit
        case 4:
            if(!Character.isDigit(c)) return false;
            real = true;
            index = 5;
            break;

        // fraction digits
        case 5:
            if(!Character.isDigit(c) && !acceptExponentOrSuffix(c)) return false;
            break;

        // after 'e': a sign or a digit
        case 6:
            if(c == '+' || c == '-') {
                index = 7;
            } else if(Character.isDigit(c)) {
                index = 8;
            } else {
                return false;
            }
            break;

        case 7:
            if(!Character.isDigit(c)) return false;
            index = 8;
            break;

        // exponent digits
        case 8:
            if(!Character.isDigit(c) && !acceptSuffix(c)) return false;
            break;

        // suffixes, as in 10UL
        case 9:
            if(c == 'l' || c == 'L' || c == 'u' || c == 'U') {
                break;
            }
            return false;

        default:
            return false;
        }

        buffer.append(c);

        return true;
    }

    private boolean acceptExponentOrSuffix(char c)
    {
        if(c == 'e' || c == 'E') {
            real = true;
            index = 6;
            return true;
        }
        return acceptSuffix(c);
    }

    private boolean acceptSuffix(char c)
    {
        switch(c) {
        case 'f':
        case 'F':
        case 'd':
        case 'D':
            real = true;
            index = 10;
            return true;
        case 'l':
        case 'L':
        case 'u':
        case 'U':
            index = 9;
            return true;
        case 'j':
        case 'J':
            index = 10;
            return true;
        default:
            return false;
        }
    }

    public TextNode create(TextTokenizer tokenizer, State state, int column)
    {
        // 0x, a lone '.', 1e and 1e+ are incomplete
        if(index == 3 || index == 4 || index == 6 || index == 7) return null;

        state.reset();

        return new TextNode(buffer, real ? REAL_CONSTANT : INTEGER_CONSTANT);
    }
}
