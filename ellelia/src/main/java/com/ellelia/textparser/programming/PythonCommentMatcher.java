/*
 * Matches a comment that runs to the end of the line: the first character, whatever it is, is
 * accepted into the buffer, then every following character except a newline, which ends the match
 * without being buffered. create resets the shared state and wraps the buffer in a COMMENT node.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

public class PythonCommentMatcher extends TokenMatcher implements ProgrammingConstants {

    int index = 0;

    public void reset() {
        super.reset();
        index = 0;
    }

    public boolean accept(char c) {
        switch(index) {
            case 0: // #
            index = 1;
            break;
            case 1: // anything but newline
            if (c == '\n') {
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

        return new TextNode(buffer, COMMENT);
    }
}
