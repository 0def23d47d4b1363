package com.ellelia.simulator.api;

/**
 * Gives the map of profile runnables.
 */
public interface ProfileRunnableMapProvider
{
	public ProfileRunnableMap getProfileRunnableMap();
}
