package com.ellelia.simulator.remote;

import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.SimulatorConfiguration;

/**
 * Gives the instance that runs the load on a host.
 */
public interface RemoteConfiguration
{
	public Instance getRemoteInstance(InstanceInfo info, SimulatorConfiguration config);
}
