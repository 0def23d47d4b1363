package com.ellelia.simulator.observer;

/**
 * Observer of a MethodObservable; the observable calls the observer's methods directly.
 */
public interface MethodObserver
{
	public void enter(String method);

	public void exit(String method);

	public void abort(String method, Throwable t);
}
