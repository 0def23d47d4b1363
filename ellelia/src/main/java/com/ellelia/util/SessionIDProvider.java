/*
 * Supplies an integer session identifier through its single method.
 */
package com.ellelia.util;

public interface SessionIDProvider {
    int getSessionID();
}
