package com.ellelia.simulator.output;

import com.ellelia.monitor.output.MonitorGroupOutput;

import java.io.Serializable;
import java.util.Vector;

/**
 * The outputs of all instances from one collection, with the monitor output of that time.
 */
public class ClusterOutput implements Serializable
{
	protected Vector<InstanceOutput> outputs = new Vector<InstanceOutput>();
	protected MonitorGroupOutput monitorsOutput;
	protected long collectionTime;
	protected long collectionPeriod;

	public void addOutput(InstanceOutput output)
	{
		outputs.add(output);
	}

	public Vector<InstanceOutput> getOutputs()
	{
		return outputs;
	}

	/**
	 * Keeps at most maxDetails raw error details over all instances and returns how many it kept.
	 */
	public int trim(int maxDetails)
	{
		int kept = 0;
		for (InstanceOutput output : outputs) {
			kept += output.getRawOutput().trim(maxDetails - kept);
		}
		return kept;
	}

	public void setMonitorsOutput(MonitorGroupOutput monitorsOutput)
	{
		this.monitorsOutput = monitorsOutput;
	}

	public MonitorGroupOutput getMonitorsOutput()
	{
		return monitorsOutput;
	}

	public void setCollectionTime(long collectionTime)
	{
		this.collectionTime = collectionTime;
	}

	/** milliseconds since the start */
	public long getCollectionTime()
	{
		return collectionTime;
	}

	public void setCollectionPeriod(long collectionPeriod)
	{
		this.collectionPeriod = collectionPeriod;
	}

	public long getCollectionPeriod()
	{
		return collectionPeriod;
	}
}
