/*
 * Declares one equality test against another object, left to implementers.
 */
package com.ellelia.util;

public interface IsEqual {
    public boolean isEqual(Object rhs);
}
