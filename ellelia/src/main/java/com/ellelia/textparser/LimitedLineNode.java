package com.ellelia.textparser;

import java.util.Enumeration;

/** 
 * A LineNode that walks the actual lines up to a given last line,
 * carrying the begin and end text nodes of the range.
 */
public class LimitedLineNode implements LineNode {

    ActualLineNode line;
    LineNode last;
    TextNode begin;
    TextNode end;

    public LimitedLineNode(ActualLineNode l, LineNode ln, TextNode b, TextNode e) {
        this.line = l;
        this.last = ln;
        this.begin = b;
        this.end = e;
    }
    public int getLine() {
        return line.getLine();
    }
    public LineNode getLineNode() {
        return line;
    }
    public LineNode getNext() {
        // The walk stops after the node identical to last. If last is never reached, it stops at
        // the end of the actual chain.
        if (line == last) { return null; }
        LineNode node = line.getNext();
        if (node == null) return null;
        // Each step builds a new wrapper with the same limit and range nodes. The cast requires
        // successors to be ActualLineNode.
        return new LimitedLineNode((ActualLineNode)node, last, begin, end);
    }
    public Enumeration elements() {
        return line.elements();
    }
    public TextNode getBegin() {
        return begin;
    }

    public TextNode getEnd() {
        return end;
    }
}
