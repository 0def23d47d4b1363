package com.ellelia.concurrent;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs a Callable on its own thread and gives up on it after a time limit.
 */
public class TimedCallable implements Callable {
  private final Callable _function;
  private final long _millis;

  public TimedCallable(Callable function, long millis) {
    _function = function;
    _millis = millis;
  }

  /**
   * @throws TimeoutException when the function did not end in time (its thread is interrupted)
   */
  public Object call() throws Exception {
    FutureResult result = new FutureResult();
    Thread thread = new Thread(result.setter(_function));
    thread.start();
    try {
      return result.timedGet(_millis);
    } catch (InterruptedException e) {
      thread.interrupt();
      throw e;
    } catch (InvocationTargetException e) {
      Throwable cause = e.getTargetException();
      if (cause instanceof Exception)
        throw (Exception)cause;
      throw (Error)cause;
    }
  }
}
