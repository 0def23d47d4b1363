package com.ellelia.simulator.observer;

import java.util.Vector;

/**
 * Observable whose notifications call methods of the observers.
 */
public class MethodObservable
{
	protected Vector<MethodObserver> observers = new Vector<MethodObserver>();

	public void addObserver(MethodObserver observer)
	{
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeObserver(MethodObserver observer)
	{
		observers.remove(observer);
	}

	public void notifyObservers(ObserverMethod method)
	{
		for (MethodObserver observer : new Vector<MethodObserver>(observers)) {
			method.run(observer);
		}
	}
}
