package com.ellelia.concurrent;

/**
 * Thrown when a wait ran out of time.
 */
public class TimeoutException extends InterruptedException {
  private final long _duration;

  public TimeoutException(long duration) {
    _duration = duration;
  }

  public TimeoutException(long duration, String message) {
    super(message);
    _duration = duration;
  }

  /** @return the time waited, in milliseconds */
  public long getDuration() {
    return _duration;
  }
}
