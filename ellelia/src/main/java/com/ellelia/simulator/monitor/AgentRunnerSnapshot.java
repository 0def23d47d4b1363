package com.ellelia.simulator.monitor;

import java.io.Serializable;

/**
 * State of an agent runner at one moment.
 */
public class AgentRunnerSnapshot implements Serializable
{
	protected int agentsEnqueued;
	protected int agentsRan;

	public void setAgentsEnqueued(int agentsEnqueued)
	{
		this.agentsEnqueued = agentsEnqueued;
	}

	public int getAgentsEnqueued()
	{
		return agentsEnqueued;
	}

	public void setAgentsRan(int agentsRan)
	{
		this.agentsRan = agentsRan;
	}

	public int getAgentsRan()
	{
		return agentsRan;
	}
}
