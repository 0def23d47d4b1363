/*
 * Statement node, built from an operator node and a body, that also holds a preserve flag
 * defaulting to false.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.TextNode;

public class ReDimStmt extends StmtNode {

    boolean preserve = false;

    public ReDimStmt(TextNode op, TextNode body) {
        super(op, body);
    }

    public boolean hasPreserve() {
        return preserve;
    }

    public void setPreserve(boolean b) {
        preserve = b;
    }
}
