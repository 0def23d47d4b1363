/*
 * Declares a single call that returns an object and may throw any exception.
 */
package com.ellelia.concurrent;

public interface Callable {
  Object call() throws Exception;
}
