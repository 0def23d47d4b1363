package com.ellelia.monitor.rstat;

/**
 * Stand-in for the rstatd client factory: no agent can be made here, so saved rstat monitors are
 * skipped on load.
 */
public class RstatAgentCreator
{
	private static final RstatAgentCreator INSTANCE = new RstatAgentCreator();

	public static RstatAgentCreator getInstance()
	{
		return INSTANCE;
	}

	public boolean canCreateAgent()
	{
		return false;
	}
}
