package com.ellelia.simulator.observer;

/**
 * One notification: calls the fitting method of an observer.
 */
public interface ObserverMethod
{
	public void run(MethodObserver observer);
}
