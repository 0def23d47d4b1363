package com.ellelia.simulator.api;

/**
 * The simulator as components see it.
 */
public interface Engine
{
	public long getRunTimeMs();

	public ComponentLog getComponentLog();

	public int getState();

	public boolean isMaster();
}
