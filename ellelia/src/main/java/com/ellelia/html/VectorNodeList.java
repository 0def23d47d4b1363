package com.ellelia.html;

import com.ellelia.api.html.Node;
import com.ellelia.api.html.NodeList;

import java.util.Vector;

/**
 * VectorNodeList implements NodeList by keeping the children in 
 * a Vector.  getLength() and item(int) call 
 * Vector.size() and Vector.elementAt(int).
 *
 * @see Vector
 */
public class VectorNodeList implements NodeList {
    private Vector<Node> vector;

    /**
     * The vector is kept, not copied, so later changes to it show through this list. An index out
     * of range throws ArrayIndexOutOfBoundsException from item.
     */
    public VectorNodeList (Vector<Node> v) { vector = v; }
    /**
     * @return The number of elements in the vector.
     * @see java.util.Vector
     */
    public int getLength () { return vector.size(); }
    /**
     * @return The element at the given index of the vector. 
     * @see java.util.Vector
     */
    public Node item (int idx) { return vector.elementAt (idx); }
}
