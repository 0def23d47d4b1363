package com.ellelia.simulator.remote.def;

import com.ellelia.simulator.Instance;
import com.ellelia.simulator.InstanceInfo;
import com.ellelia.simulator.InstanceScenario;
import com.ellelia.simulator.ProfileScheduler;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.api.ComponentEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentDescriptor;
import com.ellelia.simulator.component.archive.DeploymentDescriptor;
import com.ellelia.simulator.ip.InstanceNetworkConfig;
import com.ellelia.simulator.monitor.InstanceSnapshot;
import com.ellelia.simulator.output.InstanceOutput;
import com.ellelia.simulator.output.raw.RawOutputFilter;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Stand-in for a remote load agent: always unavailable (state 0), runs nothing and opens no
 * socket.
 */
public class UnavailableInstance extends Instance
{
	public UnavailableInstance(InstanceInfo info, SimulatorConfiguration config)
	{
		super(info, config);
		setState(UNAVAILABLE);
	}

	public void init() {}

	public void uninit() {}

	public String ping()
	{
		return null;
	}

	public void setRawOutputFilter(RawOutputFilter filter) {}

	public void setProfileScheduler(ProfileScheduler sched) {}

	public void setScenario(InstanceScenario scenario) {}

	public void start() {}

	public void stopGentle() {}

	public void stopForced() {}

	public void waitStop() {}

	public InstanceOutput getOutputCopyAndReset()
	{
		return new InstanceOutput(getID());
	}

	public InstanceSnapshot getSnapshot()
	{
		return new InstanceSnapshot();
	}

	public void setLogLevel(int level) {}

	public Enumeration getLogMessages()
	{
		return null;
	}

	public InstanceNetworkConfig getInstanceNetworkConfig()
	{
		return new InstanceNetworkConfig();
	}

	public List<ComponentEvent> getInstanceEventsAndReset()
	{
		return new Vector<ComponentEvent>();
	}

	public Map<String, Properties> getTuningData()
	{
		return new HashMap<String, Properties>();
	}

	public DeploymentDescriptor compareDeploymentDescriptor(DeploymentDescriptor descriptor)
	{
		return descriptor;
	}

	public void setComponentArchive(ComponentArchive archive) {}

	public void setComponentDescriptor(ComponentDescriptor desc) {}

	public void setRemotePrototype(SimRunnable prototype) {}
}
