/*
 * Token that opens an enclosing block and knows which end tokens, or a line break, close it.
 */
package com.ellelia.textparser.simple;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

import java.util.Enumeration;
import java.util.Vector;

public class StartToken extends Token {
    boolean endOfLine = false;
    State eolTransition = null;
    boolean endOptional = false;
    Vector endTokens = new Vector();

    public void addEndToken(EndToken end) {
        endTokens.add(end);
    }

    /**
     * A line break closes the block only when endOfLine is set, returning the token passed in;
     * otherwise end tokens are tried in the order added, matching text and start column, and an
     * end token of type 0 accepts any node type.
     */
    EndToken endMatches(TextNode node, Token t) {
        if (node instanceof EndOfLine) {
            if (endOfLine) {
                return (EndToken) t;
            }
            return null;
        }
        String text = node.toString();
        for (Enumeration enumr = endTokens.elements(); enumr.hasMoreElements();) {
            EndToken token = (EndToken) enumr.nextElement();
            if (token.matches(text, node.getStartColumn())) {
                if (token.type == 0 || token.type == node.getType()) {
                    return token;
                }
            }
        }
        return null;
    }

    public TextNode create(String text) {
        return new EnclosingNode(text, type);
    }
}
