/*
 * Bundles the head of a parsed text-node chain with the head of its line list, and prints both for
 * inspection: the nodes as an indented tree, then the lines as numbered rows.
 */
package com.ellelia.textparser;

import java.util.Enumeration;

/** 
 * A class to hold the results of parsing some fragment of text.
 */
public class ParsedText {

    TextNode firstNode;
    LineNode firstLine;

    public ParsedText(TextNode node, LineNode line) {
        firstNode = node;
        firstLine = line;
    }

    public TextNode getNodes() { return firstNode; }
    public void setNodes(TextNode node) { firstNode = node; }
    public LineNode getLines() { return firstLine; }
    public void setLines(LineNode node) { firstLine = node; }

    public static void dump(TextNode node, int indent) {
        while ( node != null) {
            for (int i = 0 ; i < indent ; i++) {
                System.out.print("  ");
            }
            System.out.println("\"" + node + "\" [" + node.getType() + "/" +
                    node.getLine() + "]");

            // Children print one level deeper between their parent and the parent's next sibling,
            // because the body is dumped before moving on.
            if (node instanceof EnclosingNode) {
                dump(((EnclosingNode)node).getBody(), indent + 1);
            }
            node = node.getNext();
        }
    }

    public static void dump(LineNode node) {
        while (node != null) {
            // Each line prints its number, then the quoted values of its text nodes on one row.
            System.out.print(node.getLine() + ": ");
            Enumeration enumr = node.elements();
            while (enumr.hasMoreElements()) {
                TextNode text = (TextNode)enumr.nextElement();
                System.out.print("\"" + text + "\" ");
            }
            System.out.println("");
            node = node.getNext();
        }
    }

    public void dump() {
        dump(firstNode, 0);
        // A null line list is skipped, and a null node chain prints nothing.
        if (firstLine != null) dump(firstLine);
    }

}
