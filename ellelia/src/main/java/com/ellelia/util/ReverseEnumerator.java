/*
 * Enumerates a Vector from its last element to its first, reading the live vector by index.
 */
package com.ellelia.util;

import java.util.Enumeration;
import java.util.Vector;

public class ReverseEnumerator implements Enumeration {
    protected Vector v;
    protected int idx;

    public ReverseEnumerator( Vector vector ) {
        v = vector;
        idx = v.size()-1;
    }

    public boolean hasMoreElements() {
        if( idx >= 0 ){ return true; }
        else { return false; }
    }

    public Object nextElement() throws ArrayIndexOutOfBoundsException { 
        // Once idx falls below zero, elementAt throws ArrayIndexOutOfBoundsException.
        return v.elementAt( idx-- );
    }
}
