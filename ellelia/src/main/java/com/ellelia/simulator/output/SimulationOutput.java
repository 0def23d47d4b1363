package com.ellelia.simulator.output;

import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.api.output.SimRunnableOutput;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All output of a run: each collection as it came and the outputs merged per instance.
 */
public class SimulationOutput implements Serializable
{
	protected SimOutputDescriptor descriptor = new SimOutputDescriptor();
	protected transient SimulatorConfiguration config;
	protected Vector<ClusterOutput> collections = new Vector<ClusterOutput>();
	protected Hashtable<String, MergedOutput> instances = new Hashtable<String, MergedOutput>();
	protected Vector<String> instanceIDs = new Vector<String>();
	protected Vector<String> profileIDs = new Vector<String>();

	public SimOutputDescriptor getDescriptor()
	{
		return descriptor;
	}

	public void setConfiguration(SimulatorConfiguration config)
	{
		this.config = config;
	}

	public SimulatorConfiguration getConfiguration()
	{
		return config;
	}

	public synchronized void merge(ClusterOutput output)
	{
		collections.add(output);
		for (InstanceOutput io : output.getOutputs()) {
			String id = io.getInstanceID();
			MergedOutput merged = instances.get(id);
			if (merged == null) {
				merged = new MergedOutput();
				instances.put(id, merged);
				instanceIDs.add(id);
			}
			merged.merge(io.getMergedOutput());
			for (String profileID : io.getMergedOutput().getProfileIDs()) {
				if (!profileIDs.contains(profileID)) {
					profileIDs.add(profileID);
				}
			}
		}
	}

	/**
	 * Records the stop time of the run.
	 */
	public void afterStop(Scenario scenario, SimulatorConfiguration config)
	{
		descriptor.setStopTime(System.currentTimeMillis());
	}

	/**
	 * Merges the outputs of the given instances and profiles by output ID.
	 */
	public synchronized ProfileOutput merge(Vector instanceIDs, Vector profileIDs)
	{
		ProfileOutput result = new ProfileOutput();
		for (Object instanceID : instanceIDs) {
			MergedOutput merged = instances.get(instanceID);
			if (merged == null) {
				continue;
			}
			for (Object profileID : profileIDs) {
				for (SimRunnableOutput output : merged.getOutputs((String) profileID).values()) {
					result.merge(output);
				}
			}
		}
		return result;
	}

	public synchronized Vector getInstanceIDs()
	{
		return new Vector<String>(instanceIDs);
	}

	public synchronized Vector getProfileIDs()
	{
		return new Vector<String>(profileIDs);
	}

	public synchronized Vector<ClusterOutput> getCollections()
	{
		return new Vector<ClusterOutput>(collections);
	}
}
