package com.ellelia.simulator;

import com.ellelia.simulator.api.ComponentEvent;
import com.ellelia.simulator.api.ComponentEventManager;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentDescriptor;
import com.ellelia.simulator.component.archive.DeploymentDescriptor;
import com.ellelia.simulator.ip.InstanceInetAddressProvider;
import com.ellelia.simulator.ip.InstanceNetworkConfig;
import com.ellelia.simulator.ip.InstanceNetworkConfigCollector;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.InstanceSnapshot;
import com.ellelia.simulator.monitor.ProfileSnapshot;
import com.ellelia.simulator.output.InstanceOutput;
import com.ellelia.simulator.output.raw.RawOutputFilter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Represents the simulator instance running on the local JVM.
 */
public class LocalInstance extends Instance
{
   private static final String NL_STARTING_LOCAL = "Starting local instance...";
   private static final String NL_STOPPING_LOCAL = "Stopping local instance.";
   private static final String NL_LOCAL_STOPPED  = "Local instance stopped.";

   /** time this instance was started */
   protected long startTime;

   protected ProfileScheduler profileScheduler;
   protected AgentRunner runner;
   protected AgentGroupRunner groupRunner;
   
   /**
    * This is a static limit, so it applies to every LocalInstance in the JVM.
    */
   public static void setMaxAgents(int count) {
   	ControlLimits.MAX_AGENTS_PER_INSTANCE = count;
   }

   public static int getMaxAgents() {
   	return ControlLimits.MAX_AGENTS_PER_INSTANCE;
   }

   protected Vector<AgentGroup> groups = new Vector<AgentGroup>();

   protected InstanceOutput output;

   protected InstanceInetAddressProvider inetAddressProvider;

  /** event manager */
   protected ComponentEventManager eventManager;
   
	/**
	 * Guards the output field: its replacement in getOutputCopyAndReset and merges into it.
	 */
	protected final Object outputLock = new Object();
	
	protected final Object mutex = new Object();
   /** 
    * Constructor.
    * 
    * @param ii the instance information data structure.
    * @param config the simulator configuration.
    */
   public LocalInstance(InstanceInfo ii, SimulatorConfiguration config)
   {
      super(ii, config);
      output = new InstanceOutput(getID());
      state = READY;
      inetAddressProvider = new InstanceInetAddressProvider(this);
      eventManager = new ComponentEventManager(Simulator.instance());
   }


   /* base methods */

	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#init()
	 */
	public void init() throws InstanceException
	{
		state = READY;
		inetAddressProvider.reset();
	}


	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#uninit()
	 */
	public void uninit() throws InstanceException {
		
	}


	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#ping()
	 */
	public String ping() throws InstanceException
	{
		state = READY;
		return config.getVersion();
	}

	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#setComponentArchive(com.ellelia.simulator.component.archive.ComponentArchive)
	 */
	public void setComponentArchive(ComponentArchive component) {
		// do nothing for local instance
	}
   
	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#setComponentDescriptor(com.ellelia.simulator.component.archive.ComponentDescriptor)
	 */
	public void setComponentDescriptor(ComponentDescriptor cd)
	{
		// do nothing for local instance
	 }

   public void setRemotePrototype(SimRunnable remotePrototype) {
   	// not used in local instance
   }

	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#compareDeploymentDescriptor(com.ellelia.simulator.component.archive.DeploymentDescriptor)
	 */
	public DeploymentDescriptor compareDeploymentDescriptor(
		DeploymentDescriptor sourceDescriptor) {
		// do nothing for local instance
		return null;
	}

   public void start()
   {
   	beforeStart();
   	
      Log.root().info(NL_STARTING_LOCAL);
      startTime = System.currentTimeMillis();

      // Requires setScenario to have been called first, or runner is null.
      runner.start();

      groupRunner = new AgentGroupRunner(this);

      Iterator iter = groups.iterator();
      while(iter.hasNext()) {
         AgentGroup ag = (AgentGroup)iter.next();
         ag.setAgentGroupRunner(groupRunner);
         ag.reset();
      }

      // This runs after the new group runner is assigned, so it drains that runner and discards
      // output left from a previous run before any group starts.
      this.getOutputCopyAndReset(); // reset the output as well
      eventManager.reset();// reset any previous events info
      groupRunner.start();

      state = RUNNING;
   }

  	public InstanceInetAddressProvider getInetAddressProvider()
  	{
  		return inetAddressProvider;
  	}

  	Vector<AgentGroup> getGroups(){
  		return this.groups;
  	}
  	
   public void stopGentle()
   {
     Log.root().info(NL_STOPPING_LOCAL);

     // Group runner before agent runner. Both require a prior start, since groupRunner is only
     // created there.
     groupRunner.stopGentle();
     runner.stopGentle();
   }

   public void stopForced()
   {
     groupRunner.stopForced();
     runner.stopForced();
   }

   public void waitStop()
   {
     Log.root().info(NL_LOCAL_STOPPED);

     // Waits for the agent runner first, then the group runner.
     runner.waitStop();
     groupRunner.waitStop();

     state = READY;

     afterStop();
   }
   
   protected void beforeStart() {
   	Enumeration groupElements = groups.elements();
   	while (groupElements.hasMoreElements()) {
   		AgentGroup ag = (AgentGroup) groupElements.nextElement();
   		SimRunnable prototype = ag.getAgentCreator().getPrototype();
   		try {
	   		// inject some more properties in this event
	   		SimEvent event = new SimEvent(1004);   		
				event.getPrivateContext().put("agent.group", ag);
				event.getPrivateContext().put("agent.group.id", ag.getID());
				prototype.simCallback(event);
   		} catch(Throwable t) {
   			// A failure in one prototype is logged and the remaining groups still get the event.
   			Log.root().error(t.getMessage(), t);
   		}   		
   	}
   }
   
   protected void afterStop() {
   	Enumeration groupElements = groups.elements();
   	while (groupElements.hasMoreElements()) {
   		AgentGroup ag = (AgentGroup) groupElements.nextElement();
   		SimRunnable prototype = ag.getAgentCreator().getPrototype();
   		try {
   			// fire the after stop event
   			prototype.simCallback(new SimEvent(1005));
   		} catch(Throwable t) {
   			Log.root().error(t.getMessage(), t);
   		}
   	}   	
   }
   
   /**
    * Disabled groups count toward neither total. Mode 0 allows while the scheduled total is at
    * least the current total (10 scheduled, 10 running is allowed). Mode 1 allows while the
    * current total is below the shared per-instance limit. Any other mode returns false.
    */
   public boolean allowCreateAgent(int mode)
   {
      int totalSched = 0;
      int totalNow = 0;
      for(int i = 0 ; i < groups.size() ; i++) {
         AgentGroup group = groups.elementAt(i);
   
              // skip disabled agent groups
         if (group.isDisabled()) {
            continue;
         }
         // Requires a profile scheduler, set through setScenario or setProfileScheduler.
         totalSched += profileScheduler.getNumAgents(group.getName(), this.getRunTimeSec(), groups);
         totalNow += group.getAgentCount();
      }

      boolean allow = false;
      switch(mode) {
         case 0:
            allow = (totalSched >= totalNow);
            break;
         case 1:
            allow = (totalNow < ControlLimits.MAX_AGENTS_PER_INSTANCE);
            break;
      }
      return allow;
   }


	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#setLogLevel(int)
	 */
	public void setLogLevel(int level)
	{
		Log.instance().setPriority(level);
	}

	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#getLogMessages()
	 */
	public Enumeration getLogMessages()
	{
		return Log.instance().getMessages().elements();
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#getInstanceNetworkConfig()
	 */
	public InstanceNetworkConfig getInstanceNetworkConfig() {
		return new InstanceNetworkConfigCollector().collectNetworkConfig();
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.simulator.Instance#getOutputCopyAndReset()
	 */
	public InstanceOutput getOutputCopyAndReset() 
	{
		InstanceOutput filledOutput;
		// Taking the snapshot and swapping the output under one lock means a concurrent
		// mergeOutput lands entirely in either the returned output or the new one.
		synchronized (this.outputLock) {
			// put a new snapshot into the output
			this.output.setSnapshot(this.acquireSnapshot());
			
			// get a reference to the current output, then reset the current output member
			filledOutput = this.output;
			// The fresh output keeps the previous raw output filter, so a filter set through
			// setRawOutputFilter survives every collection.
			this.output = new InstanceOutput(filledOutput.getRawOutput().getFilter());
		}
		
		// set the instance ID in the filled output, then return it to the caller
		filledOutput.setInstanceID(this.getID());
		filledOutput.getMergedOutput().setExecMode(getInfo().getExecMode());
		
		return filledOutput;
	}
	
	/* (non-Javadoc)
   * @see com.ellelia.simulator.Instance#getInstanceEventsAndReset()
   */
   public List<ComponentEvent> getInstanceEventsAndReset() {
   	// The events are copied before the manager is reset, so the returned list is unaffected by the
   	// reset.
   	List<ComponentEvent> events = new Vector<ComponentEvent>(eventManager.getEvents());
   	eventManager.reset();
   	return events;
   }
   
   /* (non-Javadoc)
    * @see com.ellelia.simulator.Instance#getTuningData()
    */
   public Map<String,Properties> getTuningData() {
   	Map<String,Properties> data = new Hashtable<String,Properties>();
   	Enumeration groupElements = groups.elements();
   	while (groupElements.hasMoreElements()) {
   		AgentGroup ag = (AgentGroup) groupElements.nextElement();
   		// the agent group tuning data is typically driven by the prototype. This should give
   		// us a summary tuning data for the agent group
   		Map<String,Properties> prototypeData = ag.getAgentCreator().getPrototype().getTuningData();
   		Iterator<Map.Entry<String,Properties>> entryIter = prototypeData.entrySet().iterator();
   		while (entryIter.hasNext()) {
   			Map.Entry<String, Properties> entry = entryIter.next();
   			Properties props = data.get(entry.getKey());
   			if (props == null) {
   				// start a new properties set if none exist yet for this key
   				props = new Properties();
   				data.put(entry.getKey(), props);
   			}
   			Iterator<Map.Entry<Object,Object>> values = entry.getValue().entrySet().iterator();
   			while (values.hasNext()) {
   				Map.Entry<Object,Object> v = values.next();
   				// Keys and values are stored as their String.valueOf forms, so non-string entries
   				// become text.
   				props.setProperty(String.valueOf(v.getKey()), String.valueOf(v.getValue()));
   			}
   		} 		
   	}
   	
   	return data;
   }
   
	/**
	 * Acquires a new instance snapshot.  Note that the current profile snapshot is reset each
	 * time this method is called.  Consequently, only get the instance snapshot when you plan
	 * to make some use of the data it contains, as the data for the snapshot is not otherwise
	 * available.
	 * 
	 * @return an instance snapshot, with all the contained profile snapshots.
	 */
   protected InstanceSnapshot acquireSnapshot()
   {
      InstanceSnapshot snapshot = new InstanceSnapshot();

      if (groupRunner != null) {
         Iterator iter = groupRunner.getProfileSnapshotsAndReset().iterator();
         while(iter.hasNext()) {
            ProfileSnapshot snap = (ProfileSnapshot)iter.next();
            snapshot.addProfileSnapshot(snap);
         }
         return snapshot;
      } else {
      	return snapshot;
      }
   }

   public void setScenario(InstanceScenario scenario)
   {
      // copy across the exec mode
      instInfo.setExecMode(scenario.getInstanceInfo().getExecMode());

      // set the agent runner
      this.runner = scenario.getAgentRunner();
      this.runner.setInstance(this);

      this.profileScheduler = scenario.getProfileScheduler();

      this.config.setStopSequenceConfig(scenario.getStopSequenceConfig());

      // set the agent groups
      groups.removeAllElements();
      Enumeration profiles = scenario.getProfiles();
      while(profiles.hasMoreElements()) {
         AgentGroup ag = (AgentGroup)profiles.nextElement();
         ag.setConfiguration(this.config);
         
			// pass the agent group into the prototype's canRun method so the agent
			// prototype can access all the agent group details       
			SimRunnable simRunnable = ag.getAgentCreator().getPrototype();
			PrivateContext pc = new PrivateContext();
			pc.put("agent.group", ag);
			simRunnable.canRun(pc);
         
         ag.setManager(this);
         groups.add(ag);
      }
   }

   public void setProfileScheduler(ProfileScheduler ps)
   {
      this.profileScheduler = ps;
   }
   
   public void setRawOutputFilter(RawOutputFilter filter) {
   	synchronized (this.outputLock) {
   		this.output.getRawOutput().setFilter(filter);
   	}
   }

   public InstanceSnapshot getSnapshot()
   {
      InstanceSnapshot snap = new InstanceSnapshot();
      Iterator iter = groups.iterator();
      while(iter.hasNext()) {
         AgentGroup ag = (AgentGroup)iter.next();
         snap.addProfileSnapshot(ag.getSnapshot());
      }
      // Requires runner to be set. Unlike acquireSnapshot, this reads group snapshots without
      // resetting anything.
      snap.setAgentRunnerSnapshot(runner.getSnapshot());

      return snap;
   }

   public void mergeOutput( SimRunnableOutput runnableOutput, String groupID)
   {
   	// merge the runnable output to current output;
   	// it is collected by calling getOutputCopyAndReset
   	synchronized (this.outputLock) {
   		this.output.merge(runnableOutput, groupID);
		}
   }

   public long getRunTimeMs()
   {
      return System.currentTimeMillis() - startTime;
   }

   public float getRunTimeSec()
   {
      // Integer division runs before the widening to float, so the result is always whole seconds
      // (2500 ms gives 2.0). Schedules that read this only see values change once per second.
      return getRunTimeMs() / 1000L;
   }

   public ProfileScheduler getProfileScheduler()
   {
      return profileScheduler;
   }

   public AgentRunner getRunner()
   {
      return runner;
   }

   public AgentGroupRunner getAgentGroupRunner()
   {
      return groupRunner;
   }
   
   public ComponentEventManager getEventManager() {
   	return eventManager;
   }
}
