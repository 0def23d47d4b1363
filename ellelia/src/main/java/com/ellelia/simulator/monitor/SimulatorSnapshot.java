package com.ellelia.simulator.monitor;

import java.io.Serializable;
import java.util.Vector;

/**
 * State of the simulator at one moment: one snapshot per instance.
 */
public class SimulatorSnapshot implements Serializable
{
	protected Vector<InstanceSnapshot> instanceSnapshots = new Vector<InstanceSnapshot>();

	public void addInstanceSnapshot(InstanceSnapshot snapshot)
	{
		instanceSnapshots.add(snapshot);
	}

	public Vector<InstanceSnapshot> getInstanceSnapshots()
	{
		return instanceSnapshots;
	}
}
