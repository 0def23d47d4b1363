package com.ellelia.simulator.api;

/**
 * Counts the jobs a component starts.
 */
public interface JobCounter
{
	public void jobStarted(String jobName);
}
