/*
 * Prints a chain of parsed nodes as an indented outline on standard output, one line per node
 * giving its line, text, type and class. visit follows getNext through siblings; for a Visitable
 * node it raises level, lets the node accept the visitor, then lowers level, so nested output
 * indents two spaces per level.
 */
package com.ellelia.textparser.programming;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

public class ProgrammingVisitor {

    int level = 0;

    public void accept(TextNode node) throws InterruptedException {
        for (int i = 0; i < level; i++) {
            System.out.print("  ");
        }
        System.out.println(node.getLine()+": \""+node+"\" ["+node.getType()+"/"+
            node.getClass().getName()+"]");
    }

    public void visit(ParsedText text) throws InterruptedException {
        visit(text.getNodes());
    }

    public void visit(TextNode node) throws InterruptedException {
        while (node != null) {
            accept(node);
            if (node instanceof Visitable) {
                level++;
                ((Visitable)node).accept(this);
                level--;
            }
            node = node.getNext();
        }
    }

}
