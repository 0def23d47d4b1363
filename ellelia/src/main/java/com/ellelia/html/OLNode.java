/*
 * Linked list cell holding a BeginAnchorOL, a nested anchor that starts null, and the next cell.
 */
package com.ellelia.html;

class OLNode {
    BeginAnchorOL begin;
    BeginAnchor nested;
    OLNode next;
    OLNode (BeginAnchorOL b, OLNode n) { begin = b; nested = null; next = n; }
}
