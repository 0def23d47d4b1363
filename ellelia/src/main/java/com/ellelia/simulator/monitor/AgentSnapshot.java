package com.ellelia.simulator.monitor;

import com.ellelia.simulator.api.SimRunnableSnapshot;

import java.io.Serializable;

/**
 * State of one agent at one moment.
 */
public class AgentSnapshot implements Serializable
{
	protected String agentID;
	protected String profileID;
	protected String agentState;
	protected SimRunnableSnapshot runnableSnapshot;

	public void setAgentID(String agentID)
	{
		this.agentID = agentID;
	}

	public String getAgentID()
	{
		return agentID;
	}

	public void setProfileID(String profileID)
	{
		this.profileID = profileID;
	}

	public String getProfileID()
	{
		return profileID;
	}

	public void setAgentState(String agentState)
	{
		this.agentState = agentState;
	}

	public String getAgentState()
	{
		return agentState;
	}

	public void setRunnableSnapshot(SimRunnableSnapshot runnableSnapshot)
	{
		this.runnableSnapshot = runnableSnapshot;
	}
}
