package com.ellelia.simulator.observer;

/**
 * Something dependents watch.
 */
public interface Dependency
{
	public void addDependent(Dependent dependent);
}
