package com.ellelia.simulator.monitor;

import java.io.Serializable;
import java.util.Vector;

/**
 * State of an instance at one moment: its profiles and its agent runner.
 */
public class InstanceSnapshot implements Serializable
{
	protected Vector<ProfileSnapshot> profileSnapshots = new Vector<ProfileSnapshot>();
	protected AgentRunnerSnapshot agentRunnerSnapshot;

	public void addProfileSnapshot(ProfileSnapshot snapshot)
	{
		profileSnapshots.add(snapshot);
	}

	public Vector<ProfileSnapshot> getProfileSnapshots()
	{
		return profileSnapshots;
	}

	public void setAgentRunnerSnapshot(AgentRunnerSnapshot snapshot)
	{
		agentRunnerSnapshot = snapshot;
	}

	public AgentRunnerSnapshot getAgentRunnerSnapshot()
	{
		return agentRunnerSnapshot;
	}
}
