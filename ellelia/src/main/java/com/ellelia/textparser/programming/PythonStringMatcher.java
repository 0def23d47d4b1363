package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Index states: 1 after the opening quote, 10 and 11 inside a simple string, 20 to 23 inside a
 * triple-quoted string. 100 and 200 mark the two finished kinds.
 */
public class PythonStringMatcher extends TokenMatcher implements ProgrammingConstants {

    int index = 0;

    public void reset() {
        super.reset();
        index = 0;
    }

    public boolean accept(char c) {
        switch(index) {
            case 0: // "
            index = 1;
            break;
            case 1: //  empty string "" or beginning of simple string
            if (c == '\"') {
                index = 2;
            } else if (c == '\\') {
                index = 11;
            } else {
                index = 10;
            }
            break;
            case 2: //  beginning of block string """
            if (c == '\"') {
                index = 20;
            } else {
                // For "" followed by another character, that character is refused and not
                // buffered. The result is the empty string "" with state 100.
                index = 100;
                return false;
            }
            break;
            case 10: // matching a simple string
            if (c == '\"') {
                index = 100;
            } else if (c == '\\') {
                index = 11;
            }
            break;
            case 11: // quoted character in a simple string
            index = 10;
            break;
            case 20: // matching a block string
            if (c == '\"') {
                // States 22 and 23 count closing quotes in a row. For example, in """a""", after
                // 'a' the quotes give 22, then 23, then 200.
                index = 22;  // Could end the block string
            } else if (c == '\\') {
                index = 21;
            }
            break;
            case 21: // quoted character in a block string
            index = 20;
            break;
            case 22: // matching a block string
            if (c == '\"') {
                index = 23;  // Could end the block string
            } else if (c == '\\') {
                index = 21;
            } else {
                index = 20;
            }
            break;
            case 23: // matching a block string
            if (c == '\"') {
                index = 200;
            } else if (c == '\\') {
                index = 21;
            } else {
                index = 20;
            }
            break;
            default:
            return false;
        }
        buffer.append(c);
        return true;
    }

    public TextNode create(TextTokenizer tokenizer, State state, int column) {
        // Returns null while the string is unterminated, for example when input ends inside it.
        if (index < 100 && index != 2) {
            return null;
        }
        state.reset();

        // A simple string gives STRING_CONSTANT. A triple-quoted string gives COMMENT, the same type
        // PythonCommentMatcher produces.
        if (index == 100 || index == 2) {
            return new TextNode(buffer, STRING_CONSTANT);
        } else {
            return new TextNode(buffer, COMMENT);
        }
    }

}
