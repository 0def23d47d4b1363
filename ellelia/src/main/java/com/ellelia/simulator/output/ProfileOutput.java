package com.ellelia.simulator.output;

import com.ellelia.simulator.api.output.SimRunnableOutput;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Outputs of chosen profiles and instances merged by output ID.
 */
public class ProfileOutput
{
	protected Hashtable<String, SimRunnableOutput> outputs = new Hashtable<String, SimRunnableOutput>();

	public void merge(SimRunnableOutput output)
	{
		SimRunnableOutput merged = outputs.get(output.getOutputID());
		if (merged == null) {
			outputs.put(output.getOutputID(), output.copy());
		} else {
			merged.merge(output);
		}
	}

	/** elements are SimRunnableOutput */
	public Enumeration getOutputs()
	{
		return outputs.elements();
	}
}
