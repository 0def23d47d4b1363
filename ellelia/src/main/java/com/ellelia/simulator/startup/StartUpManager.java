package com.ellelia.simulator.startup;

import com.ellelia.simulator.Simulator;

/**
 * Watches the start of a simulation; a cancelled start is reported by isStopped().
 */
public class StartUpManager
{
	protected Simulator simulator;
	protected boolean stopped;

	public StartUpManager(Simulator simulator)
	{
		this.simulator = simulator;
	}

	public boolean isStopped()
	{
		return stopped;
	}

	public void setStopped(boolean stopped)
	{
		this.stopped = stopped;
	}
}
