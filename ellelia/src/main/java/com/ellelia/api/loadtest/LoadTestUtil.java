/*
 * Sets the ramp-up times of a named profile in the running simulator's configuration. It walks the
 * profile groups and hands the array to each matching group's agent creator, and throws when no
 * group has that name.
 */
package com.ellelia.api.loadtest;

import com.ellelia.simulator.AgentGroup;
import com.ellelia.simulator.RealTimeAgentCreator;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;

import java.util.Iterator;

public class LoadTestUtil
{

   public static void setProfileRampUpTimes(String profileName, long[] rampUpTimesMs)
      throws Exception
   {
      if ((profileName == null) || (rampUpTimesMs == null))
      {
         throw new Exception("One of the arguments is null");
      }

      boolean success = false;
      Simulator sim = Simulator.instance();
      SimulatorConfiguration config = sim.getConfiguration();
      Iterator iter = config.getProfiles().iterator();

      // The loop does not stop at the first match, so every group sharing the name gets the same
      // array.
      while (iter.hasNext())
      {
         AgentGroup profile = (AgentGroup) iter.next();
         if (profile.getName().equals(profileName))
         {
            // The cast throws ClassCastException if a matching group's creator is some other kind
            // of agent creator.
            RealTimeAgentCreator ac = (RealTimeAgentCreator) profile.getAgentCreator();
            ac.setRampUpTimes(rampUpTimesMs);
            success = true;
         }
      }

      if (!success)
      {
         String NL_PROFILE_NOT_FOUND = "Profile ".concat(profileName).concat(" not found.");
         throw new Exception(NL_PROFILE_NOT_FOUND);
      }
   }
}
