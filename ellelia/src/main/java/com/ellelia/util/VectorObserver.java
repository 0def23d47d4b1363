/*
 * Callback given the observed VectorObservable and an accompanying argument.
 */
package com.ellelia.util;

public interface VectorObserver {
  public void update(VectorObservable observed, Object arg);
}
