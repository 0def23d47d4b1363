/*
 * Carries any Throwable as the cause of an InterruptedException and copies its message; aT must
 * not be null.
 */
package com.ellelia.util;

public class WrappedInterruptedException extends InterruptedException {
    Throwable t;
    
    public WrappedInterruptedException(Throwable aT) {
        super(aT.getMessage());
        t = aT;
    }
    
    @Override
    public Throwable getCause() {
        return t;
    }

}
