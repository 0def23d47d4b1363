package com.ellelia.simulator.startup;

import com.ellelia.simulator.Instance;
import com.ellelia.simulator.Scenario;
import com.ellelia.simulator.Simulator;

import java.util.Enumeration;

/**
 * Initialises every active instance of the simulator for a scenario before a start.
 */
public class InstancesInitTask implements Runnable
{
	protected Simulator simulator;
	protected Scenario scenario;

	public StartUpManager getStartUpManager()
	{
		return Simulator.instance() == null ? null : Simulator.instance().getStartUpManager();
	}

	public void init(Simulator simulator, Scenario scenario)
	{
		this.simulator = simulator;
		this.scenario = scenario;
	}

	public void run()
	{
		for (Enumeration e = simulator.getInstances(); e.hasMoreElements(); ) {
			simulator.initInstance((Instance) e.nextElement(), scenario);
		}
	}
}
