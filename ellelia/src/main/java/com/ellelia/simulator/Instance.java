package com.ellelia.simulator;

import com.ellelia.simulator.api.ComponentEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentDescriptor;
import com.ellelia.simulator.component.archive.DeploymentDescriptor;
import com.ellelia.simulator.ip.InstanceNetworkConfig;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.InstanceSnapshot;
import com.ellelia.simulator.output.InstanceOutput;
import com.ellelia.simulator.output.raw.RawOutputFilter;
import com.ellelia.simulator.view.ResourceBundleManager;

import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>This abstract class defines an interface between the Master Simulator module and its
 * underlying instances.</p>
 */
public abstract class Instance implements TwoPhaseStoppable
{
  /**
   * STATE_LOWER and STATE_UPPER bound what setState accepts, so they must stay equal to the lowest
   * and highest state constants. A new state outside -1..3 would otherwise be rejected.
   */
  private static final int STATE_LOWER = -1;
  public static final int UNKNOWN = -1;
  public static final int UNAVAILABLE = 0;
  public static final int READY = 1;
  public static final int RUNNING = 2;
  public static final int STOPPING = 3;
  private static final int STATE_UPPER = 3;

  /**
   * These labels are looked up once, when the class loads. Later changes to the resource bundle
   * are not reflected in them.
   */
  public static final String STR_UNKNOWN = ResourceBundleManager.getString("unknown3");
  public static final String STR_UNAVAILABLE = ResourceBundleManager.getString("unavailable");
  public static final String STR_READY = ResourceBundleManager.getString("ready");
  public static final String STR_RUNNING = ResourceBundleManager.getString("running2");
  public static final String STR_STOPPING = ResourceBundleManager.getString("stopping2");

  /**
   * Stays UNKNOWN until setState is called or a subclass assigns the field.
   */
  protected int state = UNKNOWN;
  protected InstanceInfo instInfo;
  protected SimulatorConfiguration config;

  /**
   * <p>A constructor.</p>
   * @param info A reference to an instance info structure.
   * @param config A reference to a simulator configuration structure.
   */
  public Instance(InstanceInfo info, SimulatorConfiguration config)
  {
    // Both references are stored, not copied, so later changes to the info or configuration are
    // seen by this instance.
    instInfo = info;
    this.config = config;
  }

  /**
   * <p>Obtains a reference to the instance info structure for this instance.</p>
   * @return A reference to the instance info structure.
   */
  public InstanceInfo getInfo()
  {
    return instInfo;
  }

  /**
   * <p>Obtains an instance ID.</p>
   * @return A string containing an instance ID.
   */
  public String getID()
  {
    return instInfo.getID();
  }

  /**
   * <p>Obtains a reference to a simulator configuration structure.</p>
   * @return A reference to a simulator configuration structure.
   */
  public SimulatorConfiguration getConfiguration()
  {
    return config;
  }

  /**
   * <p>Sets an instance state.</p>
   * @param state An integer specifying the instance state.
   */
  public void setState(int state)
  {
    // Out-of-range values are logged and dropped, keeping the previous state. For example,
    // setState(4) leaves the current value unchanged.
    if (state >= STATE_LOWER && state <= STATE_UPPER)
    {
      this.state = state;
    }
    else
    {
      Log.general().error("Attempt to set an invalid instance state " + String.valueOf(state) + " - ignoring.");
    }
  }

  /**
   * <p>Obtains an instance state.</p>
   * @return An integer specifying the instance state.
   */
  public int getState()
  {
    return state;
  }

  /**
   * <p>Obtains an instance state as a string.</p>
   * @return A string specifying the instance state.
   */
  public String getStateAsString()
  {
    switch(state)
    {
      case UNKNOWN:
      {
        return STR_UNKNOWN;
      }
      case UNAVAILABLE:
      {
        return STR_UNAVAILABLE;
      }
      case READY:
      {
        return STR_READY;
      }
      case RUNNING:
      {
        return STR_RUNNING;
      }
      case STOPPING:
      {
        return STR_STOPPING;
      }
      // Every value setState accepts has a case above. This branch runs only if a subclass writes
      // the field directly, and it reports unavailable instead of throwing.
      default:
      {
        Log.general().error("Invalid instance state: " + String.valueOf(state) + " returning \'Unavailable\'");
        return STR_UNAVAILABLE;
      }
    }
  }

  /**
   * <p>An all-purpose initialization and preparation method.</p>
   * @throws InstanceException In case of errors.
   */
  public abstract void init() throws InstanceException;

  /**
   * <p>Tells the instance to deinitialize itself and to perform cleanup that must be done prior
   * its application exit or reinitialization.</p>
   * @throws InstanceException In case of errors.
   */
  public abstract void uninit() throws InstanceException;

  /**
   * <p>Measures the instance round trip time.</p>
   * @return The instance round trip time as a string in milliseconds.
   * @throws InstanceException In case of errors.
   */
  public abstract String ping() throws InstanceException;

  /**
   * <p>Sets the raw output filter for the instance.</p>
   * @param filter A RawOutputFilter.
   */
  public abstract void setRawOutputFilter(RawOutputFilter filter);

  /**
   * <p>Sets the profile scheduler for the instance.</p>
   * @param sched A scheduler used for the instance.
   */
  public abstract void setProfileScheduler(ProfileScheduler sched);

  /**
   * <p>Sets the instance scenario.</p>
   * @param scenario An instance scenario.
   */
  public abstract void setScenario(InstanceScenario scenario);

  /**
   * <p>Starts the instance.</p>
   */
  public abstract void start();

  /**
   * <p>Obtains an instance output. This output includes all data collected between current
   * and previous call to this method.</p>
   * @return An instance output.
   */
  public abstract InstanceOutput getOutputCopyAndReset();

  /**
   * <p>Obtains a snapshot of the instance. This snapshot is a limited, trimmed down representation of
   * instance output.</p>
   * @return An instance snapshot.
   */
  public abstract InstanceSnapshot getSnapshot();

  /**
   * <p>Sets the logging level.</p>
   * @param level A logging level
   */
  public abstract void setLogLevel(int level);

  /**
   * <p>Obtains log messages.</p>
   * @return An enumeration of log messages.
   */
  public abstract Enumeration getLogMessages();

  /**
   * <p>Obtains the instance network configuration structure.</p>
   * @return The instance network configuration structure.
   */
  public abstract InstanceNetworkConfig getInstanceNetworkConfig();

  /**
   * <p>Gets the instance events and deletes them from the local instance.</p>
   * @return A list containing instance events.
   */
  public abstract List<ComponentEvent> getInstanceEventsAndReset();

  /**
   * <p>Gets the instance tuning data information.</p>
   * @return A map containing tuning data.
   */
  public abstract Map<String, Properties> getTuningData();

  /**
   * <p>Obtains comparison information.</p>
   * @return A descriptor containing a list of potential automation modules that can be imported into
   * the component.
   * @param descriptor A deployment descriptor that is used to obtain a list of potential automation modules.
   */
  public abstract DeploymentDescriptor compareDeploymentDescriptor(DeploymentDescriptor descriptor);

  /**
   * <p>Sets a component archive for an instance.</p>
   * @param archive A component archive.
   */
  public abstract void setComponentArchive(ComponentArchive archive);

  /**
   * <p>Sets a component descriptor for an instance.</p>
   * @param desc A component descriptor.
   */
  public abstract void setComponentDescriptor(ComponentDescriptor desc);

  /**
   * <p>Sets a remote prototype for an instance.</p>
   * @param prototype A remote prototype.
   */
  public abstract void setRemotePrototype(SimRunnable prototype);

  /**
   * <p>Obtains a string representation of an instance, which is an instance ID.</p>
   * @return An instance ID.
   */
  public String toString()
  {
    // Prints as the InstanceInfo ID, which is host or host:port.
    return getID();
  }
}
