package com.ellelia.util;

/**
 * Thread helpers.
 */
public class ThreadUtil {
  /**
   * Sleeps; an interruption ends the sleep and leaves the thread's interrupt flag set.
   */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public static void interrupt(Thread t) {
    if (t != null)
      t.interrupt();
  }
}
