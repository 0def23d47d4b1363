package com.ellelia.simulator.observer;

/**
 * Told when a dependency it watches changes.
 */
public interface Dependent
{
	public void dependencyChanged(Dependency dependency, Object arg);
}
