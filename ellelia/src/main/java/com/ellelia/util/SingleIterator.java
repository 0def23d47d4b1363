package com.ellelia.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that can be used to iterate through a single non-null item.  Only usefull for when a the type of object returned is an iterator but
 * there is actually only one item.  If the value is null the iterator will signal as if it has been completely read immediately.
 */
public class SingleIterator<E> implements Iterator<E> {
    E value;
    public SingleIterator(E value) {
        this.value = value;
    }
    public boolean hasNext() {
        if (value != null) {
            return true;
        }
        return false;
    }
    public E next() {
        if (value == null) {
            throw new NoSuchElementException();
        }
        E ret = value;
        value = null;
        return ret;
    }
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
