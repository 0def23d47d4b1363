package com.ellelia.simulator;

import com.ellelia.gui.Shapes;
import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.graph.Key;
import com.ellelia.simulator.graph.KeySet;
import com.ellelia.simulator.graph.LinearInterpolator;
import com.ellelia.util.GraphPoint;

import java.util.Enumeration;
import java.util.Vector;

//---------------------------------------------------------------------------
/**
 * Factory class used to create and setup scenarios.
 * 
 * This class is responsible for creating and configuring new scenarios.
 * The purpose is basically to shield a client from the large amount of code
 * needed to configure a new scenario by implementing this process in a
 * factory.
 * 
 * There are creation methods for both default and named scenarios.  Since a
 * simulator configuration can hold any number of agent groups and static
 * profiles, each scenario created will contain all this information so
 * that the scenario can be completely specified.
 *
 * The factory is also responsible for setting up the initial profile schedule
 * for all profiles. This essentially means that the profile scheduler for each
 * scheduler is created and initialized.
 */
//---------------------------------------------------------------------------
public class ScenarioFactory
{
	//------------------------------------------------------------------------
	/**
	 * Creates all default scenarios from a simulator configuration.
	 * This creates a scenario for every shape known to Shapes.
	 * 
	 * @param config : The configuration to generate scenarios from.
	 * @param maxAgents : Maximum number of agents; values outside 0..100 become 100.
	 * @return The vector of default scenarios.
	 * @exception SimulatorConfigurationException thrown if there is an error 
	 *    creating a scenario. 
	 */
	//------------------------------------------------------------------------
	public Vector createDefaultScenarios(
		SimulatorConfiguration config, int maxAgents)
		throws SimulatorConfigurationException 
		{
			Vector scenarios = new Vector();
			
			// Out-of-range values are replaced rather than rejected: -5 or 250 both become 100,
			// while 0 through 100 are kept.
			if (maxAgents < 0 || maxAgents > 100) {
				maxAgents = 100;
			}

			Shapes shapes = new Shapes(600, maxAgents);
			Enumeration names = shapes.getNames();
			// Builds one scenario per shape name. If any scenario fails, the exception discards
			// all the scenarios already built.
			while (names.hasMoreElements())
			{
				String name = names.nextElement().toString();
				
					Enumeration points = shapes.getPoints(name).elements();
					
					KeySet agentSchedule = new KeySet();
					while (points.hasMoreElements())
					{
						GraphPoint pt = (GraphPoint)points.nextElement();
						// Each shape point becomes one agent schedule key, using its x and y
						// unchanged.
						agentSchedule.addKey(new Key(pt.x, pt.y));
					}
					
					KeySet profileSchedule = new KeySet();
					// A single key at time 0 with value 1 serves as a constant schedule for every
					// profile.
					profileSchedule.addKey(new Key(0.0f, 1.0f));
				
					Scenario newScenario = createDefaultScenario(
							name, config, agentSchedule, profileSchedule);
					
					scenarios.add(newScenario);
			}
			
		return scenarios;
		} 

	//------------------------------------------------------------------------
	/**
	 * Creates a named scenario from the specified simulator configuration.
	 * This is a shorthand method that allows a constant profile scheduler
	 * to be used.
	 * 
	 * @param scenarioName : Name of the scenario to create.
	 * @param config : Configuration from which to create the scenario.
	 * @return The newly create scenario.
	 * @exception SimulatorConfigurationException thrown if there is an error 
	 *    creating a scenario. 
	 */
	//------------------------------------------------------------------------
	public Scenario createNamedScenario(String scenarioName, SimulatorConfiguration config)
		throws SimulatorConfigurationException
	{
		KeySet agentSchedule = new KeySet();
		// A single key at time 0 with value 1 gives a constant agent schedule.
		agentSchedule.addKey(new Key(0.0f, 1.0f));
		return createNamedScenario(scenarioName, config, agentSchedule);
	}

	//------------------------------------------------------------------------
	/**
	 * Creates a named scenario from the specified simulator configuration.
	 * 
	 * @param scenarioName : Name of the scenario to create.
	 * @param config : Configuration from which to create the scenario.
	 * @param agentSchedule : Schedule to use for agent specification.
	 * @return The newly created scenario.
	 * @exception SimulatorConfigurationException thrown if there is an error 
	 *    creating a scenario. 
	 */
	//------------------------------------------------------------------------
	public Scenario createNamedScenario(String scenarioName, 
													SimulatorConfiguration config, KeySet agentSchedule)
		throws SimulatorConfigurationException
	{
		KeySet profileSchedule = new KeySet();
		profileSchedule.addKey(new Key(0.0f, 1.0f));

		return createNamedScenario(scenarioName, config, agentSchedule, profileSchedule);
	}

	//---------------------------------------------------------------------------
	/**
	 * Creates a named scenario from the specified simulator configuration.
	 * 
	 * @param scenarioName : Name of the scenario to construct.
	 * @param config : Configuration that lists agent groups, profiles and instances.
	 * @return The created scenario.
	 * @param agentSchedule : Agent schedule to use
	 * @param profileSchedule : Profile schedule to use
	 * @exception SimulatorConfigurationException indicates any problem found in the
	 *    configuration that prevents creating a scenario.
	 */
	//---------------------------------------------------------------------------
	protected Scenario createNamedScenario(String scenarioName,
														SimulatorConfiguration config,
														KeySet agentSchedule,
														KeySet profileSchedule)
			throws SimulatorConfigurationException
	{
		// If the configuration has no instances, an empty scenario is returned.
		Scenario scenario = new Scenario(scenarioName);
		
		Enumeration instances = config.getInstances();
		while (instances.hasMoreElements())
		{
			Interpolator interpol;
			InstanceInfo curInst = (InstanceInfo)instances.nextElement();

			// Each interpolator gets its own copy of the key set. Sharing one key set would make
			// an edit to one interpolator change all the others.
			interpol = new LinearInterpolator(curInst.toString(), agentSchedule.getCopy());
			SimpleStaticAgentScheduler agentScheduler = new SimpleStaticAgentScheduler(interpol);
			
			SimpleStaticProfileScheduler profScheduler = 
				ProfileSchedulerFactory.createProfileScheduler(agentScheduler, scenario);

			Enumeration profiles = config.getProfiles().elements();
			while(profiles.hasMoreElements())
			{
				AgentGroup ag = (AgentGroup)profiles.nextElement();
				// Profiles are keyed by ID here, while createDefaultScenario keys them by name.
				interpol = new LinearInterpolator(ag.getID(), profileSchedule.getCopy());
				profScheduler.addProfile(ag.getID(), interpol);
			}

			// Each instance gets its own agent runner here. createDefaultScenario shares one
			// runner across all instances.
			AgentRunner agentRunner = AgentRunnerFactory.createAgentRunner();

			Status status = scenario.attemptAddInstance(curInst, profScheduler, agentRunner);
			if (!status.isSuccess())
			{
				// The first instance that cannot be added aborts the whole scenario. Instances
				// added before it are lost with it.
				throw new SimulatorConfigurationException(status.toString());
			}
		}
		return scenario;
	}
	
	//------------------------------------------------------------------------
	/**
	 * Internal method to create a default scenario from a simulator configuration.
	 * 
	 * @param name : Name of the scenario to add.
	 * @param config : Configuration from which to create the scenario.
	 * @param agentSchedule : Agent schedule applied to the scenario.
	 * @param profileSchedule : Profile schedule applied to every profile.
	 * @return The newly created scenario.
	 * @exception SimulatorConfigurationException thrown if there is an error 
	 *    creating a scenario. 
	 */
	//------------------------------------------------------------------------
	protected Scenario createDefaultScenario(String name, SimulatorConfiguration config,
																KeySet agentSchedule, KeySet profileSchedule)
		throws SimulatorConfigurationException
	{
		Scenario scenario = new Scenario(name);
		Interpolator interpol;
			
		// One runner is created before the loop and shared by every instance in this scenario.
		AgentRunner agentRunner = AgentRunnerFactory.createAgentRunner();
			
		InstanceInfo ii;
		Status status = null;
			
		Enumeration instances = config.getInstances();
		while (instances.hasMoreElements())
		{
			ii = (InstanceInfo)instances.nextElement();
				
			// A fresh copy of the key set per instance, for the same reason as in
			// createNamedScenario.
			interpol = new LinearInterpolator(ii.toString(), agentSchedule.getCopy());
			SimpleStaticAgentScheduler agentScheduler = new SimpleStaticAgentScheduler(interpol);
			
			SimpleStaticProfileScheduler profScheduler = 
				ProfileSchedulerFactory.createProfileScheduler(agentScheduler, scenario);
				
			Enumeration profiles = config.getProfiles().elements();
			while(profiles.hasMoreElements())
			{
				AgentGroup profile = (AgentGroup)profiles.nextElement();
				interpol = new LinearInterpolator(profile.getName(), profileSchedule.getCopy());
				profScheduler.addProfile(profile.getName(), interpol);
			}
				
			// Only the status of the current instance is checked. The first failure throws.
			status = scenario.attemptAddInstance(ii, profScheduler, agentRunner);
			if (!status.isSuccess())
				throw new SimulatorConfigurationException(status.toString());
		}
			
		return scenario;
	}
}
