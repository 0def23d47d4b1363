package com.ellelia.concurrent;

import java.lang.reflect.InvocationTargetException;

/**
 * A result that becomes available later: one thread sets it (or an exception), others wait
 * for it with get or timedGet.
 */
public class FutureResult {
  private Object _value;
  private boolean _ready;
  private InvocationTargetException _exception;

  public FutureResult() {
  }

  /**
   * @return a runnable that calls function and sets its result, or its exception
   */
  public Runnable setter(final Callable function) {
    return new Runnable() {
      public void run() {
        try {
          set(function.call());
        } catch (Throwable t) {
          setException(t);
        }
      }
    };
  }

  public synchronized void set(Object value) {
    _value = value;
    _ready = true;
    notifyAll();
  }

  public synchronized void setException(Throwable t) {
    _exception = new InvocationTargetException(t);
    _ready = true;
    notifyAll();
  }

  public synchronized Object get() throws InterruptedException, InvocationTargetException {
    while (!_ready)
      wait();
    return doGet();
  }

  public synchronized Object timedGet(long ms) throws TimeoutException, InterruptedException,
      InvocationTargetException {
    long start = System.currentTimeMillis();
    long waitTime = ms;
    while (!_ready) {
      if (waitTime <= 0)
        throw new TimeoutException(ms);
      wait(waitTime);
      waitTime = ms - (System.currentTimeMillis() - start);
    }
    return doGet();
  }

  private Object doGet() throws InvocationTargetException {
    if (_exception != null)
      throw _exception;
    return _value;
  }

  public synchronized boolean isReady() {
    return _ready;
  }

  public synchronized Object peek() {
    return _value;
  }

  public synchronized InvocationTargetException getException() {
    return _exception;
  }

  /**
   * Forgets the result so that the next get waits again.
   */
  public synchronized void clear() {
    _value = null;
    _exception = null;
    _ready = false;
  }
}
