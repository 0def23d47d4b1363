/*
 * Pairs end anchors with begin anchors while tolerating overlapping and implicitly closed tags.
 * Open non-self-closing begins are kept in an OLNode chain headed by nested and walked through
 * next. When an end tag closes an anchor that is not the innermost, the anchors opened after it
 * record that anchor, and each later reports the overlap when it is closed itself. For container
 * ends, listed child tags that are still open are dropped; row and cell ends do not search past an
 * enclosing table or row.
 */
package com.ellelia.html;

import com.ellelia.util.MessageStrategy;

class HTMLDataReaderOL extends HTMLDataReader implements HTMLConstants
{
    HTMLDataReaderOL(MessageStrategy ms)
    {
        super(ms);
    }

    /**
     * Head of the open-anchor chain; a newly opened anchor becomes the head and is built with the
     * previous head.
     */
    OLNode nested;

    public void visit(BeginAnchor begin)
    {
        if (! begin.isSelfClosing()) {
            nested = new OLNode((BeginAnchorOL)begin, nested);
        }
        super.visit(begin);
    }

    boolean matches(BeginAnchor begin, int [] tags)
    {
        for (int i = 0; i < tags.length; i++) {
            if (begin.getID() == tags[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Child tags that the container's end tag closes implicitly; getDefaultCloses selects them by
     * tag ID.
     */
    public static final int [] DlCloses = {
                DD, DT
            };

    public static final int [] OlCloses = {
                LI
            };

    public static final int [] SelectCloses = {
                OPTION
            };

    public static final int [] TableCloses = {
                TD, TR
            };

    public static final int [] TrCloses = {
                TD
            };

    public static final int [] UlCloses = {
                LI
            };

    /**
     * Enclosing tags that bound the search for a matching begin; getDefaultOpeners selects them.
     */
    public static final int [] TdOpeners = {
                TABLE, TR
            };

    public static final int [] TrOpeners = {
                TABLE
            };

    protected static int [] getDefaultCloses(int tag)
    {
        switch (tag) {

        case TABLE:
            return TableCloses;

        case SELECT:
            return SelectCloses;

        case UL:
            return UlCloses;

        case DL:
            return DlCloses;

        case OL:
            return OlCloses;

        case TR:
            return TrCloses;
        }
        return null;
    }

    protected static int [] getDefaultOpeners(int tag)
    {
        switch (tag) {

        case TR:
            return TrOpeners;

        case TD:
            return TdOpeners;
        }
        return null;
    }


    /**
     * Searches the open chain from the innermost anchor for a begin that matches this end tag.
     * When none is found, the end stays unpaired and the base pop does nothing.
     */
    public void visit(EndAnchor end)
    {
        OLNode prev = null;
        OLNode scan = nested;
        int tagId = HTMLNode.getTagID(end.getTag());
        int [] closes = getDefaultCloses(tagId);
        int [] openers = getDefaultOpeners(tagId);

        // Tags without implicit closes. Passing an opener stops the search, so </td> with the
        // chain tr, table stops at tr and leaves the end unpaired.
        if (closes == null) {
            for (; scan != null; scan = scan.next) {
                if (scan.begin.matches(end)) {
                    if (scan.nested != null) {
                        foundOverlaps = true;
                        scan.begin.setOverlap(scan.nested);
                    }
                    scan.begin.setEnd(end);
                    end.setBegin(scan.begin);

                    if (prev == null) {
                        nested = scan.next;
                    }
                    else {
                        // Every anchor opened after the matched one and still open is given it as
                        // its nested partner, unless it already has one. With <b><i></b></i>,
                        // closing b marks i, and closing i then sets foundOverlaps.
                        for (OLNode n = nested; n != scan; n = n.next) {
                            if (n.nested == null) {
                                n.nested = scan.begin;
                            }
                        }
                        prev.next = scan.next;
                    }
                    break;
                }
                else if (openers != null && matches(scan.begin, openers)) {
                    break;
                }
                prev = scan;
            }
        }
        else {
            for (; scan != null; scan = scan.next) {
                if (scan.begin.matches(end)) {
                    if (scan.nested != null) {
                        foundOverlaps = true;
                        scan.begin.setOverlap(scan.nested);
                    }
                    scan.begin.setEnd(end);
                    end.setBegin(scan.begin);

                    if (prev == null) {
                        nested = scan.next;
                    }
                    else {
                        for (OLNode n = nested; n != scan; n = n.next) {
                            if (n.nested == null) {
                                n.nested = scan.begin;
                            }
                        }
                        prev.next = scan.next;
                    }
                    break;
                }
                else if (matches(scan.begin, closes)) {
                    if (prev == null) {
                        nested = scan.next;
                    }
                    else {
                        prev.next = scan.next;
                    }
                }
                else if (openers != null && matches(scan.begin, openers)) {
                    break;
                }
                else {
                    prev = scan;
                }
            }
        }
        super.visit(end);
    }

    protected void init()
    {
        nested = null;
    }

    /**
     * Produces BeginAnchorOL nodes, because visit(BeginAnchor) casts each begin to that type when
     * wrapping it in an OLNode.
     */
    protected HTMLNode doBeginAnchor(StringBuffer sb, int startLine, int startCol)
    {
        return new BeginAnchorOL(currParent(), myCVT(sb), startLine, startCol);
    }
}
