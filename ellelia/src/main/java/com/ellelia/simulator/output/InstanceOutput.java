package com.ellelia.simulator.output;

import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.api.output.SingleOutput;
import com.ellelia.simulator.monitor.InstanceSnapshot;
import com.ellelia.simulator.output.raw.RawOutput;
import com.ellelia.simulator.output.raw.RawOutputFilter;

import java.io.Serializable;

/**
 * The output an instance gathered since the last collection: merged outputs, raw error details
 * and a snapshot.
 */
public class InstanceOutput implements Serializable
{
	protected String instanceID;
	protected MergedOutput mergedOutput = new MergedOutput();
	protected RawOutput rawOutput;
	protected InstanceSnapshot snapshot;

	public InstanceOutput(String instanceID)
	{
		this.instanceID = instanceID;
		rawOutput = new RawOutput(new RawOutputFilter());
	}

	public InstanceOutput(RawOutputFilter filter)
	{
		rawOutput = new RawOutput(filter);
	}

	public void merge(SimRunnableOutput output, String profileID)
	{
		mergedOutput.merge(output, profileID);
		if (output instanceof CommonTestOutput) {
			CommonTestOutput cto = (CommonTestOutput) output;
			for (SingleOutput hit : cto.getHits()) {
				rawOutput.addHit(profileID, cto.getTestName(), hit);
			}
		}
	}

	public String getInstanceID()
	{
		return instanceID;
	}

	public void setInstanceID(String instanceID)
	{
		this.instanceID = instanceID;
	}

	public MergedOutput getMergedOutput()
	{
		return mergedOutput;
	}

	public RawOutput getRawOutput()
	{
		return rawOutput;
	}

	public void setSnapshot(InstanceSnapshot snapshot)
	{
		this.snapshot = snapshot;
	}

	public InstanceSnapshot getSnapshot()
	{
		return snapshot;
	}
}
