/*
 * Static helpers for null-tolerant equality, debug text, readable exception messages and iterator
 * checks. The debug methods build on debugString(Object), which adds the short class name, and
 * nested arrays and enumerations recurse into that same format. getMessage and getCause reach
 * methods by name through reflection and swallow the listed lookup and call failures, so they fall
 * back instead of throwing.
 */
package com.ellelia.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class Util  {
    private static final String NL_DUMP_TO_STRING = "dumpToString"; 
    private static final String NL_NULL = "null"; 
    private static final String NL_EMPTY = "(empty)"; 
    private static final String NL_GETCAUSE = "getCause"; 

    private Util() {}
    
    /**
     * Two nulls are equal and one null is unequal; otherwise a's own isEqual decides, so symmetry
     * depends on that implementation.
     */
    public static boolean isEqual(IsEqual a, IsEqual b) {
        if (a == null) {
            if (b == null) return true;
            return false;
        } else {
            if (b == null) return false;
        }
        return a.isEqual(b);
    }
    
    public static boolean equals(Object a, Object b) {
        if (a == null) {
            if (b == null) return true;
            return false;
        } else {
            if (b == null) return false;
        }
        return a.equals(b);
    }
    
    /**
     * With no dot, lastIndexOf gives -1 and the whole name is kept; nested classes keep their $
     * part, e.g. a.b.Outer$Inner gives Outer$Inner.
     */
    public static String shortClassName(Class<?> theClass) {
        String fullName = theClass.getName();
        int i = fullName.lastIndexOf('.');
        return fullName.substring(i + 1);
    }
    
    public static String debugString(Object obj) {
        if (obj == null) return NL_NULL;
        return obj.toString() + " (" + shortClassName(obj.getClass()) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Nested enumerations are flattened in place; every other element ends with a newline. The
     * enumeration is consumed.
     */
    public static String debugString(Enumeration<?> enumr) {
        StringBuffer buf = new StringBuffer();
        while (enumr.hasMoreElements()) {
            Object o = enumr.nextElement();
            if (o instanceof Enumeration<?>) {
                buf.append(debugString((Enumeration<?>) o));
            } else {
                buf.append(debugString(o) + "\n");
            }
        }
        return buf.toString();
    }
    
    public static String debug(Object obj) {
        if (obj == null) return NL_NULL;
        return debugString(obj) + " " + System.identityHashCode(obj); //$NON-NLS-1$
    }
    
    /**
     * Each element is bracketed and space-separated, and nested arrays recurse, so {1, {2}} gives
     * "[1 (Integer)] [[2 (Integer)]]"; an empty array gives an empty string.
     */
    public static String debugArray(Object[] obj) {
        if (obj == null) return NL_NULL;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < obj.length; i++) {
            if (i > 0) {
                b.append(" ");
            }
            b.append("[");
            if (obj[i] instanceof Object[]) {
                b.append(debugArray((Object[]) obj[i]));
            } else {
                b.append(debugString(obj[i]));
            }
            b.append("]");
        }
        return b.toString();
    }
    
    public static String debugCollection(Collection<?> col) {
        if (col == null) return NL_NULL;
        if (col.isEmpty()) return NL_EMPTY;
        StringBuffer b = new StringBuffer();
        for (Object obj : col) {
            if (b.length() > 0) {
                b.append(" ");
            }
            b.append("[");
            b.append(debugString(obj));
            b.append("]");
        }
        return b.toString();
    }

    /*
     * Falls back to a public dumpToString() method and the class name when the
     * message is missing or very short.
     */
    public static String getMessage(Throwable t) {
        String result = t.getMessage();
        if (result == null || result.length() == 0) {
            result = t.toString();
        }
        // A message under four characters, e.g. "42", is treated as too short, and the class name
        // is prepended.
        if (result == null || result.length() < 4) {
            Class<?> theClass = t.getClass();
            try {
                Method dumpToString = theClass.getMethod(NL_DUMP_TO_STRING);
                // Only a String-returning dumpToString replaces the text; a failed lookup or call
                // keeps the earlier result.
                if (dumpToString.getReturnType().equals(String.class)) {
                    result = (String) dumpToString.invoke(t);
                }
            } catch (NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException t1) {
            }
            if (result == null) {
                result = theClass.getName();
            } else {
                result = theClass.getName() + ": " + result;
            }
        }
        return result;
    }
    
    /**
     * Matching uses the null-tolerant equals, so a null obj matches a null element; the iterator
     * is consumed up to the first match.
     */
    public static boolean contains(Iterator<?> it, Object obj) {
    	while (it.hasNext()) {
    		if (equals(it.next(), obj)) return true;
    	}
    	return false;
    }
    
    /**
     * An empty iterator gives true; isInstance is false for null, so any null element gives false.
     */
    public static boolean containsOnly(Iterator<?> it, Class<?> theClass) {
    	while (it.hasNext()) {
    		if (!theClass.isInstance(it.next())) return false;
    	}
    	return true;
    }

    /**
     * Returns null when no public no-argument getCause exists or calling it fails.
     */
    public static Throwable getCause(Throwable e) {
        Throwable result = null;
        try {
            Method getCause = e.getClass().getMethod(NL_GETCAUSE);
            result = (Throwable) getCause.invoke(e, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | SecurityException e1) {
        }
        return result;
    }
}
