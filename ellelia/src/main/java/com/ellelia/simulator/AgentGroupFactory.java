package com.ellelia.simulator;

import com.ellelia.simulator.view.ResourceBundleManager;

/**
 * A class that stores static methods
 * used to manage AgentGroup instances.
 * 
 * "profile" substitutes AgentGroup on GUI
 */

public class AgentGroupFactory
{
	private static final String NL_AGENT = ResourceBundleManager.getString("agent");
	
	/**
	 * Creates and returns a default Profile.
	 */
	public static AgentGroup createDefaultProfile(SimulatorConfiguration conf)
	{
		// The name is the default profile name, a space, then the localized agent string.
		String profileIdStr = AgentGroup.NL_DEFAULT_PROFILE + " " + NL_AGENT;
		return createNamedProfile(profileIdStr, conf);
	}

	/**
	 * Creates a Profile.
	 * 
	 * @param name name of the Profile.
	 * @param conf SimulatorConfiguration instance to which the Profile should belong.
	 * @return AgentGroup instance with given name that belongs to the conf.
	 */
	public static AgentGroup createNamedProfile(String name, SimulatorConfiguration conf)
	{
		// Each profile gets its own creator, which the AgentGroup constructor binds back to it.
		AgentCreator ac = new RealTimeAgentCreator(0L);
		return new AgentGroup(name, ac, conf);
	}
}
