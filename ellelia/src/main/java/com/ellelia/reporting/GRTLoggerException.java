package com.ellelia.reporting;

/**
 * Thrown when a finished test group can't be written.
 */
public class GRTLoggerException extends Exception {

    public GRTLoggerException(String message, Throwable cause) {
        super(message, cause);
    }
}
