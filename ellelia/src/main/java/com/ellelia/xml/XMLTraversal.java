package com.ellelia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Walks a DOM tree. Each node passes through action() before it is visited, and the walk stops
 * once action() returns false. Subclasses override the visit methods.
 */
public class XMLTraversal {
    private boolean stopped = false;

    public void doVisit(Node n) {
        if (stopped) return;
        if (!action(n)) {
            stopped = true;
            return;
        }
        // CDATASection extends Text, so it is tested first.
        if (n instanceof Element) visit((Element) n);
        else if (n instanceof Attr) visit((Attr) n);
        else if (n instanceof CDATASection) visit((CDATASection) n);
        else if (n instanceof Text) visit((Text) n);
        else visitChildren(n);
    }

    public boolean action(Node n) {
        return true;
    }

    /** Visits the attributes, then the children. */
    public void visit(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; attrs != null && i < attrs.getLength() && !stopped; i++) {
            // Each attribute passes through action right after its owner element.
            if (!action(e) || !action(attrs.item(i))) {
                stopped = true;
                return;
            }
            visit((Attr) attrs.item(i));
        }
        visitChildren(e);
    }

    public void visit(Attr a) {
    }

    public void visit(Text t) {
    }

    public void visit(CDATASection s) {
    }

    private void visitChildren(Node n) {
        for (Node c = n.getFirstChild(); c != null && !stopped; c = c.getNextSibling()) {
            doVisit(c);
        }
    }
}
