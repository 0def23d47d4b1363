package com.ellelia.simulator.monitor;

import com.ellelia.simulator.JobMeter;

import java.io.Serializable;
import java.util.Vector;

/**
 * State of a profile at one moment: its agent count, jobs and agents.
 */
public class ProfileSnapshot implements Serializable
{
	protected String id;
	protected int agentCount;
	protected JobMeter jobMeter;
	protected Vector<AgentSnapshot> agentSnapshots = new Vector<AgentSnapshot>();

	public ProfileSnapshot(String id)
	{
		this.id = id;
	}

	public String getID()
	{
		return id;
	}

	public void setAgentCount(int agentCount)
	{
		this.agentCount = agentCount;
	}

	public int getAgentCount()
	{
		return agentCount;
	}

	public void setJobMeter(JobMeter jobMeter)
	{
		this.jobMeter = jobMeter;
	}

	public JobMeter getJobMeter()
	{
		return jobMeter;
	}

	public void addAgentSnapshot(AgentSnapshot snapshot)
	{
		agentSnapshots.add(snapshot);
	}

	public Vector<AgentSnapshot> getAgentSnapshots()
	{
		return agentSnapshots;
	}
}
