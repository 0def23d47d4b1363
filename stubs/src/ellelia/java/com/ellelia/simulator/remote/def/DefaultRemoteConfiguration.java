package com.ellelia.simulator.remote.def;

import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.LocalInstance;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.remote.RemoteConfiguration;

/**
 * Stand-in for the remote servant transport (a server that commands other machines): the master
 * runs on this machine, every other host is an UnavailableInstance. It opens no socket. It sits in
 * stubs/src/ellelia/java, which ellelia compiles, because it builds the engine's own instance classes.
 */
public class DefaultRemoteConfiguration implements RemoteConfiguration
{
	public Instance getRemoteInstance(InstanceInfo info, SimulatorConfiguration config)
	{
		if (info.isMasterInstance()) {
			return new LocalInstance(info, config);
		}
		return new UnavailableInstance(info, config);
	}
}
