/*
 * Iterates a List backwards from its last element, decrementing an index into the live list.
 */
package com.ellelia.util;

import java.util.Iterator;
import java.util.List;

public class ReverseIterator<E> implements Iterator<E>
{
    protected List<E> v;
    protected int idx;

    public ReverseIterator(List<E> vector)
    {
        v = vector;
        idx = v.size() - 1;
    }

    public boolean hasNext()
    {
        if (idx >= 0) { return true; }
        else { return false; }
    }

    public E next() throws ArrayIndexOutOfBoundsException
    {
        return v.get(idx--);
    }

    public void remove()
    {
        // idx + 1 is the element next just returned, so that element is removed; earlier elements
        // keep their indexes, so iteration continues correctly.
        v.remove(idx + 1);
    }
}
