/*
 * Carries any Throwable as the cause of an IOException. getMessage returns the optional
 * user-friendly message when one is set, and otherwise the wrapped exception's message.
 */
package com.ellelia.util;

import java.io.IOException;

public class WrappedIOException extends IOException {
    Throwable t;
    String userFriendlyMessage;
    
    public WrappedIOException(Throwable aT) {
        this(aT, null);
    }

    public WrappedIOException(Throwable aT, String aUserFriendlyMessage) {
        // aT must not be null, since its message is read here.
        super(aT.getMessage());
        t = aT;
        userFriendlyMessage = aUserFriendlyMessage;
    }
    
    @Override
    public Throwable getCause() {
        return t;
    }

    public Throwable getException() {
        return t;
    }

    @Override
    public String getMessage() {
        if (userFriendlyMessage != null) {
            return userFriendlyMessage;   
        } else {
            return super.getMessage();
        }
    }
}
