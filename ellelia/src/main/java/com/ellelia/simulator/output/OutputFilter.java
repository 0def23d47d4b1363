package com.ellelia.simulator.output;

/**
 * Chooses outputs by their ID.
 */
public interface OutputFilter
{
	public boolean acceptOutputID(String outputID);
}
