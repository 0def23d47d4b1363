package com.ellelia.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Scans an XML subtree for prefixed names. Each string is checked to "contain"
 * the prefix. This is a "loose" test but probably good enough in the context of
 * XML Namespaces 1.1. Using instanceof, other types are ignored: ast nodes,
 * entity references, processing instructions.
 * 
 * @see XMLTraversal
 */
public class ReferenceFinder extends XMLTraversal {
    private String prefix;

    /**
     * Create a prefix finder, do not use. Make visitor and use references()
     * 
     * @param prefix
     */
    private ReferenceFinder(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Check for prefix in a single string. When found, throw ReferenceFound, a
     * light weight exception used for stack unwinding. Its stack trace has no
     * meaning.
     * 
     * @param str
     *            the string to check
     */
    private void check(String str) {
        // This is a plain substring test, so "ns" also matches "ns1" or any text containing it. An
        // empty prefix matches every non-null string.
        if (str != null && str.indexOf(prefix) > -1) throw new ReferenceFound();
    }

    /**
     * Check an attribute. 
     * 
     * @see XMLTraversal#visit(Attr)
     */
    public void visit(Attr e) {
        // The value is checked as well as the prefix, because attribute values such as QNames may
        // use the prefix.
        check(e.getPrefix());
        check(e.getValue());
    }

    /** Check a text node. 
     * 
     * @see XMLTraversal#visit(Text)
     */
    public void visit(Text e) {
        check(e.getData());
    }

    /** Check a CDATASection.
     * 
     * @see XMLTraversal#visit(CDATASection)
     */
    public void visit(CDATASection s) {
        check(s.getData());
    }

    /** Check an element.
     * 
     * @see XMLTraversal#visit(Element)
     */
    public void visit(Element node) {
        check(node.getPrefix());
        // The element's own prefix is checked before the default traversal continues below it.
        super.visit(node);
    }

    /**
     * Determines if an element can reference a given URI/prefix combination.
     * 
     * @param element
     *            the element to scan
     * @param prefix
     *            the string to scan for references to
     * @return true if subtree or attributes of the element may contain the
     *         prefix.
     */
    public static boolean references(Element element, String prefix) {
        // A new finder is made per call, so the prefix is never shared between searches.
        ReferenceFinder finder = new ReferenceFinder(prefix);
        try {
            // The first match throws ReferenceFound and ends the traversal at once. A normal
            // return means nothing matched.
            finder.visit(element);
            return (false);
        }
        catch (ReferenceFound r) {
            return (true);
        }
    }

    /**
     * Used only for stack unwinding inside references(), so it never escapes to callers.
     */
    private static class ReferenceFound extends RuntimeException {
    }

}
