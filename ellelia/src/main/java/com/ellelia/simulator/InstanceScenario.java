package com.ellelia.simulator;

import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.remote.ContextSerializedOutput;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>A class used for distributing load test scenarios across instances.
 * This structure holds all instance information.</p>
 */
public class InstanceScenario implements ParasoftExternalizable
{
  /**
   * This is the format version writeExternal emits. readExternal accepts 1 and 2.
   */
  private static final int version = 2;

  protected InstanceInfo instInfo;
  protected AgentRunner agentRunner;
  protected ProfileScheduler profScheduler;
  protected StopSequenceConfig stopSequenceConfig = new StopSequenceConfig();
  protected Vector profiles = new Vector();

  /**
   * <p>A constructor.</p>
   */
  public InstanceScenario()
  {
  }

  /**
   * <p>A constructor.</p>
   * @param instInfo A reference to an instance info structure.
   * @param profScheduler A reference to a profile scheduler.
   * @param agentRunner A reference to an agent runner.
   */
  public InstanceScenario(InstanceInfo instInfo, ProfileScheduler profScheduler, AgentRunner agentRunner)
  {
    // Keeps only host and port in a new object. Later edits to the caller's info are not seen, and
    // exec mode and enabled take their defaults.
    this.instInfo = new InstanceInfo(instInfo.getHost(), instInfo.getPort());
    this.profScheduler = profScheduler;
    this.agentRunner = agentRunner;
  }

  /**
   * <p>Obtains a reference to the instance info structure.</p>
   * @return A reference to the instance info structure.
   */
  public InstanceInfo getInstanceInfo()
  {
    return instInfo;
  }

  /**
   * <p>Obtains a string containing the range of agents in an instance.</p>
   * @return A string holding the range of agents.
   */
  public String getAgentsRangeString()
  {
    // Delegates to the profile scheduler, so one must be set before this is called.
    AgentScheduler aScheduler = getAgentScheduler();
    int maxAgents = aScheduler.getMaxAgents();
    int minAgents = aScheduler.getMinAgents();
    String agentRange = "";
    // For example, min 5 and max 10 give "5-10", and 10 and 10 give "10".
    if (minAgents != maxAgents)
    {
      agentRange = String.valueOf(minAgents) + "-" + String.valueOf(maxAgents);
    }
    else
    {
      agentRange = String.valueOf(maxAgents);
    }
    return agentRange;
  }

  /**
   * <p>Sets an instance info structure.</p>
   * @param instInfo An instance info structure.
   */
  public void setInstanceInfo(InstanceInfo instInfo)
  {
    // Unlike the constructor, this stores the caller's object itself.
    this.instInfo = instInfo;

    if (profScheduler instanceof SimpleStaticProfileScheduler)
    {
      AgentScheduler ash = ((SimpleStaticProfileScheduler)profScheduler).getAgentScheduler();
      if (ash instanceof SimpleStaticAgentScheduler)
      {
        // keep the interpolator ID in sync with the instance
        Interpolator interpol = ((SimpleStaticAgentScheduler)ash).getInterpolator();
        interpol.setID(instInfo.toString());
      }
    }
  }

  /**
   * <p>Sets an agent runner for an instance scenario.</p>
   * @param agentRunner A reference to an agent runner.
   */
  public void setAgentRunner(AgentRunner agentRunner)
  {
    this.agentRunner = agentRunner;
  }

  /**
   * <p>Obtains a reference to an agent runner.</p>
   * @return A reference to an agent runner.
   */
  public AgentRunner getAgentRunner()
  {
    return agentRunner;
  }

  /**
   * <p>Obtains a reference to a profile scheduler.</p>
   * @return A reference to a profile scheduler.
   */
  public ProfileScheduler getProfileScheduler()
  {
    return profScheduler;
  }

  /**
   * <p>Sets a profile scheduler.</p>
   * @param profScheduler A reference to a profile scheduler.
   */
  public void setProfileScheduler(ProfileScheduler profScheduler)
  {
    this.profScheduler = profScheduler;
  }

  /**
   * <p>Sets a stop sequence config.</p>
   * @param stopSequenceConfig A stop sequence configuration.
   */
  public void setStopSequenceConfig(StopSequenceConfig stopSequenceConfig)
  {
    this.stopSequenceConfig = stopSequenceConfig;
  }

  /**
   * <p>Obtains a stop sequence config.</p>
   * @return A stop sequence configuration.
   */
  public StopSequenceConfig getStopSequenceConfig()
  {
    return stopSequenceConfig;
  }

  /**
   * <p>Obtains a profile with a given ID.</p>
   * @param id An ID.
   * @return A profile with a given ID.
   */
  public AgentGroup getProfile(String id)
  {
    // Linear search that returns the first group whose ID matches, or null if none does.
    for (int i = 0; i < profiles.size(); i++)
    {
      AgentGroup profile = (AgentGroup)profiles.elementAt(i);
      if (profile.getID().equals(id))
      {
        return profile;
      }
    }
    return null;
  }

  /**
   * <p>Sets profiles.</p>
   * @param profiles A vector containing profiles.
   */
  public void setProfiles(Vector profiles)
  {
    // Stores the caller's vector; later changes to it show up here.
    this.profiles = profiles;
  }

  /**
   * <p>Sets an empty vector as a profiles container.</p>
   */
  public void resetProfiles()
  {
    profiles = new Vector();
  }

  /**
   * <p>Obtains an enumeration type of profiles.</p>
   * @return An enumeration of profiles.
   */
  public Enumeration getProfiles()
  {
    return profiles.elements();
  }

  /**
   * <p>Adds a profile to a collection of profiles.</p>
   * @param profileName A profile name.
   * @throws SimulatorConfigurationException SimulatorConfigurationException.
   */
  public void addProfile(String profileName) throws SimulatorConfigurationException
  {
    // Add, remove and rename act on the scheduler only. The local profiles vector is left
    // untouched.
    profScheduler.addProfile(profileName);
  }

  /**
   * <p>Deletes a profile from a collection of profiles.</p>
   * @param profileName A profile name.
   */
  public void removeProfile(String profileName)
  {
    profScheduler.removeProfile(profileName);
  }

  /**
   * <p>Renames a profile.</p>
   * @param from A base value.
   * @param to The final value to which the base value is being renamed.
   * @throws SimulatorConfigurationException SimulatorConfigurationException.
   */
  public void renameProfile(String from, String to) throws SimulatorConfigurationException
  {
    profScheduler.renameProfile(from, to);
  }

  /**
   * <p>Resets the profiles of the profile scheduler.</p>
   */
  public void populateProfiles()
  {
    // Delegates to the scheduler's resetProfiles; the local profiles vector is not changed.
    profScheduler.resetProfiles();
  }

  /**
   * <p>Obtains a reference to an Agent Scheduler.</p>
   * @return A reference to an Agent Scheduler.
   */
  public AgentScheduler getAgentScheduler()
  {
    return profScheduler.getAgentScheduler();
  }

  /**
   * <p>Checks if two objects represent one instance scenario.</p>
   * @param other The other object.
   * @return A boolean value.
   */
  public boolean equals(Object other)
  {
    if (other instanceof InstanceScenario)
    {
      // Scenarios compare by instance info alone. Two scenarios for the same host:port are equal
      // whatever their profiles.
      return instInfo.equals(((InstanceScenario)other).instInfo);
    }
    else
    {
      return false;
    }
  }

  /**
   * <p>Obtains an instance hash code.</p>
   * @return An instance hash code.
   */
  public int hashCode()
  {
    return instInfo.hashCode();
  }

  /**
   * <p>Custom de-serialization method.</p>
   * @param in A reference to a serialization input.
   * @throws IOException IOException.
   * @throws ClassNotFoundException ClassNotFoundException.
   */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    // Version 1 has no stop sequence config, so the current one is kept.
    int version = in.readIntVersion();
    switch(version)
    {
      case 1:
      {
        break;
      }
      case 2:
      {
        stopSequenceConfig = StopSequenceConfig.readFrom(in);
        break;
      }
      default:
      {
        throw new UnsupportedVersion(version);
      }
    }

    // A common data provider is passed only to groups read after it. A later provider replaces it
    // for the groups that follow, and groups before the first provider get none. The order of
    // groups in the stream therefore matters.
    SimRunnable commonDataProvider = null;
    instInfo = InstanceInfo.readFrom(in);
    agentRunner = AgentRunner.readFrom(in);
    profScheduler = ProfileScheduler.readFrom(in);
    // Clears the existing vector in place, so anyone holding it sees the reloaded groups.
    profiles.removeAllElements();
    int size = in.readInt("profilesSize");
    for (int i = 0; i < size; i++)
    {
      AgentGroup ag = AgentGroup.readFrom(in);
      SimRunnable proto = ag.getAgentCreator().getPrototype();
      if (proto != null)
      {
        if (proto.isCommonDataProvider())
        {
          commonDataProvider = proto;
        }
        else if (commonDataProvider != null)
        {
          proto.setCommonData(commonDataProvider);
        }
      }
      profiles.add(ag);
    }
  }

  /**
   * <p>Custom serialization method.</p>
   * @param out A reference to a serialization output.
   * @throws IOException IOException.
   */
  public void writeExternal(SerializationOutput out) throws IOException
  {
    // The order must mirror the version 2 read path: stop config, instance info, agent runner,
    // scheduler, count, then groups.
    out.writeIntVersion(version);

    stopSequenceConfig.writeOn(out);
    instInfo.writeOn(out);
    agentRunner.writeOn(out);
    profScheduler.writeOn(out);
    out.writeInt(profiles.size(), "profilesSize");
    for (int i = 0; i < profiles.size(); i++)
    {
      AgentGroup ag = (AgentGroup)profiles.elementAt(i);
      // A context-aware output gets the index of the group being written under PROFILE_SERIAL. The
      // entry is overwritten for each group and is left holding the last index.
      if (out instanceof ContextSerializedOutput)
      {
        Hashtable context = ((ContextSerializedOutput)out).getContext();
        context.put(ContextSerializedOutput.PROFILE_SERIAL, Integer.valueOf(i));
      }
      ag.writeOn(out);
    }
  }

  /**
   * <p>De-serialization method.</p>
   * @param in A reference to a serialization input.
   * @return A reference to an instance scenario.
   * @throws IOException IOException.
   * @throws ClassNotFoundException ClassNotFoundException.
   */
  public static InstanceScenario readFrom(SerializationInput in) throws IOException, ClassNotFoundException
  {
    InstanceScenario is = null;

    in.startClass();
    String className = in.readClassName();
    // The class name comes from the stream. Reflection failures become an IOException with only
    // the message.
    try
    {
      is = (InstanceScenario)Class.forName(className).newInstance();
    }
    catch(Exception e)
    {
      throw new IOException(e.getMessage());
    }
    is.readExternal(in);
    in.endClass();

    return is;
  }

  /**
   * <p>Serialization method.</p>
   * @param out A reference to a serialization output.
   * @throws IOException IOException.
   */
  public void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
}
