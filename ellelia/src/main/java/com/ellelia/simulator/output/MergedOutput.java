package com.ellelia.simulator.output;

import com.ellelia.simulator.api.ExecutionMode;
import com.ellelia.simulator.api.output.SimRunnableOutput;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Outputs of an instance merged per profile and output ID.
 */
public class MergedOutput implements Serializable
{
	protected ExecutionMode execMode;
	protected Hashtable<String, Hashtable<String, SimRunnableOutput>> profiles =
		new Hashtable<String, Hashtable<String, SimRunnableOutput>>();

	public void setExecMode(ExecutionMode execMode)
	{
		this.execMode = execMode;
	}

	public ExecutionMode getExecMode()
	{
		return execMode;
	}

	public synchronized void merge(SimRunnableOutput output, String profileID)
	{
		Hashtable<String, SimRunnableOutput> outputs = profiles.get(profileID);
		if (outputs == null) {
			outputs = new Hashtable<String, SimRunnableOutput>();
			profiles.put(profileID, outputs);
		}
		SimRunnableOutput merged = outputs.get(output.getOutputID());
		if (merged == null) {
			outputs.put(output.getOutputID(), output.copy());
		} else {
			merged.merge(output);
		}
	}

	public synchronized void merge(MergedOutput other)
	{
		for (Map.Entry<String, Hashtable<String, SimRunnableOutput>> e : other.profiles.entrySet()) {
			for (SimRunnableOutput output : e.getValue().values()) {
				merge(output, e.getKey());
			}
		}
	}

	/**
	 * Returns the outputs of a profile by output ID; empty when it has none.
	 */
	public synchronized Hashtable<String, SimRunnableOutput> getOutputs(String profileID)
	{
		Hashtable<String, SimRunnableOutput> outputs = profiles.get(profileID);
		return outputs == null ? new Hashtable<String, SimRunnableOutput>() : outputs;
	}

	public synchronized java.util.Set<String> getProfileIDs()
	{
		return profiles.keySet();
	}
}
