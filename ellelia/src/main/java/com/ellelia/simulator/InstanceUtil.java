package com.ellelia.simulator;

import java.util.Enumeration;

/**
 * @exclude 
 * <p>A helper class for Instances.</p>
 */
public class InstanceUtil
{
  /**
   * <p>Checks if an instance is capable of running at least one agent.</p>
   * @param info A reference to an instance info structure.
   * @param config A reference to a Simulator configuration.
   * @return A boolean value stating if an instance is able to run at least one agent.
   */
  public static final boolean isInstanceActive(InstanceInfo info, SimulatorConfiguration config)
  {
    // Counts as active when there is no current scenario or no scenario for this instance.
    boolean isActive = true;
    Scenario s = config.getCurrentScenario();
    if (s != null)
    {
      InstanceScenario localScenario = s.getInstanceScenario(info);
      if (localScenario != null)
      {
        // Profile type 0 is inactive with zero max agents, and type 1 with a zero sum of max
        // weights. Other types are always active.
        if (s.getProfileType() == Scenario.PROFILE_TYPE_WEIGHTED)
        {
          if (localScenario.getAgentScheduler().getMaxAgents() == 0)
          {
            isActive = false;
          }
        }
        else if (s.getProfileType() == Scenario.PROFILE_TYPE_DIRECT)
        {
          int total = 0;
          // Type 1 assumes a SimpleStaticProfileScheduler; any other scheduler throws
          // ClassCastException.
          SimpleStaticProfileScheduler ps =
            (SimpleStaticProfileScheduler)localScenario.getProfileScheduler();
          for (Enumeration enumr = localScenario.getProfiles(); enumr.hasMoreElements(); )
          {
            AgentGroup profile = (AgentGroup)enumr.nextElement();
            total += ps.getMaxWeight(profile);
          }
          if (total == 0)
          {
            isActive = false;
          }
        }
      }
    }
    return isActive;
  }

  /**
   * <p>Checks if a local instance is active.</p>
   * @param config A reference to a Simulator configuration structure.
   * @return A boolean value.
   */
  public static final boolean isLocalInstanceActive(SimulatorConfiguration config)
  {
    // The local instance is the master, localhost with port 0.
    return isInstanceActive(InstanceInfo.createMasterInstance(), config);
  };
}
