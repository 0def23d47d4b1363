package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;
import com.ellelia.util.AppLogger;

/**
 * Matches one operator character, optionally followed by '='. For example, "!=" gives NOTEQ, "%"
 * gives MOD and "==" gives TRUTHEQ.
 */
public class SingleEqMatcher extends TokenMatcher implements ProgrammingConstants {

    int index = 0;

    public void reset() {
        super.reset();
        index = 0;
    }

    public boolean accept(char c) {
        switch(index) {
            // The first character is not checked here; it comes from the characters this matcher
            // is registered for.
            case 0: // !^*%=
            index = 1;
            break;
            case 1: // =
            if (c == '=') {
                index = 2;
            } else {
                // Any character other than '=' ends the token after a single character.
                return false;
            }
            break;
            default:
            return false;
        }
        buffer.append(c);
        return true;
    }

    public TextNode create(TextTokenizer tokenizer, State state, int column) {
        // Be sure to reset the state so the next match is consistent
        state.reset();

        // This stays UNKNOWN only if the first character is not one of the five handled below, and that
        // case is logged.
        int type = UNKNOWN;
        int lang = ((AbstractProgrammingTokenizer)tokenizer).getLang();

        switch(buffer.charAt(0)) {
            case '!':
            switch(index) {
                case 1:
                type = TRUTH_NOT;
                break;
                case 2:
                type = NOTEQ;
                break;
            }
            break;
            case '=':
            switch(index) {
                case 1:
                type = A_EQ_B;
                break;
                case 2:
                type = TRUTHEQ;
                break;
            }
            break;
            case '^':
            switch(index) {
                case 1:
                type = A_XOR_B;
                break;
                case 2:
                type = XOREQ;
                break;
            }
            break;
            case '*':
            switch(index) {
                case 1:
                // A lone '*' gets MULT in C and C++ and A_MULT_B in other languages. '*=' gives
                // MULTEQ in every language.
                if (lang == C || lang == CPP) {
                    type = MULT;
                } else {
                    type = A_MULT_B;
                }
                break;
                case 2:
                type = MULTEQ;
                break;
            }
            break;
            case '%':
            switch(index) {
                case 1:
                type = MOD;
                break;
                case 2:
                type = MODEQ;
                break;
            }
            break;
        }

        if (type == UNKNOWN) {
            AppLogger.firewall("Unexpected case in SingleEqMatcher: "+buffer);
        }

        return new TextNode(buffer, type);
    }
}
