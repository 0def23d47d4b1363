package com.ellelia.simulator;

import com.ellelia.simulator.logger.Log;

/**
 * ProfileSchedulerFactory is a utility class which returns a new instance
 * of a respective ProfileScheduler object to Simulator depending on the
 * type of profile involved into the scenario (agents are assigned 
 * to profiles based on the profile scheduler's preferences)
 * 
 */
public class ProfileSchedulerFactory {
	
	/**
	 * createProfileScheduler method creates and returns a respective
	 * ProfileScheduler according to the profile type of a given scenario. 
	 * It also associates a given AgentScheduler with it. Returns null
	 * for an unknown profile type.
	 */ 
	public static SimpleStaticProfileScheduler createProfileScheduler(
		AgentScheduler ash, Scenario scenario) {
		
		// Callers must check for null: an unknown profile type is only logged, not thrown.
		SimpleStaticProfileScheduler sh = null;
		if (scenario.getProfileType() == Scenario.PROFILE_TYPE_WEIGHTED)
			sh = new RandomStaticProfileScheduler(ash);
		else if (scenario.getProfileType() == Scenario.PROFILE_TYPE_DIRECT)
			sh = new NonRandomStaticProfileScheduler(ash);
		else {
			String NL_ERR = "Unknown Scenario Type " + scenario.getProfileType();
			Log.general().error(NL_ERR);
		}
		return sh;
	}
}
