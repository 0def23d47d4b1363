package com.ellelia.util;

/**
 * Carries a checked exception through code that allows only unchecked ones.
 */
public class ExceptionWrapper extends RuntimeException {
  private Exception exception;

  public ExceptionWrapper(Exception e) {
    // Only Exceptions can be wrapped; the getCause override, not the superclass, supplies the
    // cause.
    exception = e;
  }

  // RuntimeException already has getCause(), which interferes with exception
  public final Throwable getCause() {
    return exception;
  }
}
