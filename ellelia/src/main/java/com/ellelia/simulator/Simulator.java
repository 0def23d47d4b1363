/*
 * Drives a simulation run across its instances and tells registered observers when an instance or
 * the simulator changes state. The constructor stores itself in a static field, and
 * setConfiguration, setOutput and init must be called before start, because start and the stop
 * methods use config, simOutput, ocCoordinator and instancesInitTask. On the master, start resets
 * profile prototypes, runs beforeStart (scenario sync, instance init, start runnables), starts
 * every READY instance, then the auto-stop timer, the output coordinator and the pinger. Stopping
 * goes through stopGentle and then waitStop, which on the master stops output collection and runs
 * afterStop to uninitialise instances, reset profiles and run the stop runnables. The numeric
 * state moves from 20 to 30 in start, to 40 in stopGentle and to 50 in waitStop.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.api.ComponentLog;
import com.ellelia.simulator.api.Engine;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentArchiveException;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.component.archive.DeploymentDescriptor;
import com.ellelia.simulator.component.dependency.ComponentDependencySource;
import com.ellelia.simulator.ip.InstanceInetAddressProvider;
import com.ellelia.simulator.logger.CentralComponentLog;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.SimulatorSnapshot;
import com.ellelia.simulator.observer.MethodObservable;
import com.ellelia.simulator.observer.MethodObserver;
import com.ellelia.simulator.observer.ObserverMethod;
import com.ellelia.simulator.output.SimulationOutput;
import com.ellelia.simulator.output.SimulationOutputManager;
import com.ellelia.simulator.startup.InstancesInitTask;
import com.ellelia.simulator.startup.StartUpManager;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class Simulator extends MethodObservable
                       implements TwoPhaseStoppable, Engine {

    private static final String NL_INSTANCE = "Instance ";
    private static final String NL_VERSION_MISMATCH = " version mismatch: ";
    private static final String NL_COMMA_LOCALHOST = ", localhost - ";
    private static final String NL_BEFORE_START_RUNNABLE = 
                                             "Before start runnable. ";
    private static final String NL_AFTER_STOP_RUNNABLE =
                                                "After stop runnable. ";
    private static final String NL_STARTED = " started.";
    private static final String NL_SKIPPED = " skipped.";

    private static Simulator instance;

/**
 * Returns the Simulator built most recently, or null before any has been constructed.
 */
public static Simulator instance() {
    return instance;
}

protected Thread stopTimerThread;
protected boolean isMaster;
protected Application application;
protected SimulatorConfiguration config;
protected SimulationOutput simOutput;
protected OutputCollectionCoordinator ocCoordinator;
protected long startTime;
protected String stopActionDescription = "";
/**
 * Numeric run state, read by stopAndWait; it is changed directly in start and through
 * simulatorStateChanged elsewhere, which also notifies observers.
 */
protected int state = 10;
//Runnable's to execute before start and after stop of the simulation 
protected Vector startStopRunnables = new Vector();
protected InstancesInitTask instancesInitTask;
protected StartUpManager startUpManager;
protected SimulationOutputManager outputManager;
protected CentralComponentLog componentLog = new CentralComponentLog();


public Simulator(boolean isMaster, Application application) {
    this.isMaster = isMaster;
    this.application = application;
    
    instance = this;
    startUpManager = new StartUpManager(this);
    outputManager = new SimulationOutputManager();

}


protected void instanceStateChanged(final InstanceInfo ii) {
   
    ObserverMethod notification = new ObserverMethod() {
        
        public void run(MethodObserver observer) {
            ((SimulatorObserver)observer).instanceStateChanged(ii);
        }
    };

    // Each registered observer is called with the anonymous method above, which casts it to
    // SimulatorObserver.
    notifyObservers(notification);

}


protected void simulatorStateChanged(final int newState) {
    state = newState;
    ObserverMethod notification = new ObserverMethod() {
        
        public void run(MethodObserver observer) {
            ((SimulatorObserver)observer).simulatorStateChanged(newState);
        }
    };
    
    notifyObservers(notification);
}


public int getState() {
    return state;
}


public Enumeration getInstances() {
    return config.getActiveInstances().elements();
}
       
       
public Instance getInstance(InstanceInfo ii) {
    return config.getActiveInstance(ii);
}


public SimulatorConfiguration getConfiguration() {
    // Binds the configuration back to this simulator whenever it points at another one, so callers
    // always get a config tied to this instance.
    if (config != null && config.getSimulator() != this) {
        config.setSimulator(this);
    }
    
    return config;
}


public void setConfiguration(SimulatorConfiguration config) {
    this.config = config;
}


public Application getApplication() {
    return application;
}


public void setApplication(Application application) {
    this.application = application;
}


public OutputCollectionCoordinator getOutputCollectionCoordinator() {
    return ocCoordinator;
}


public boolean isMaster() {
    return isMaster;
}


public String getStopActionDescription() {
    return stopActionDescription;
}


public StartUpManager getStartUpManager() {
    return startUpManager;
}

public SimulationOutputManager getSimulationOutputManager() {
    return this.outputManager;
}

public void init() {
    // Creates the output coordinator and instance init task that start and beforeStart depend on;
    // it must run before start.
    ocCoordinator = new OutputCollectionCoordinator(this, 3);
    instancesInitTask = new InstancesInitTask();
}


public String canStart() {
    return config.canStart();
}


public boolean addStartStopRunnable(SimStartStopRunnable ssRunnable) {
    // At most one runnable per concrete class: a second of the same class is refused and false is
    // returned, while a subclass counts as a different class.
    for (Iterator iter = startStopRunnables.iterator(); iter.hasNext(); ) {
        Object o = iter.next();
        if (o.getClass().equals(ssRunnable.getClass())) {
            return false;
        }
    }
    
    startStopRunnables.addElement(ssRunnable);
    return true;
}


public int removeStartStopRunnable(Class ssRunnableType) {
    int count = 0;
    
    for (Iterator iter = startStopRunnables.iterator(); iter.hasNext(); ) {
        SimStartStopRunnable ssRunnable = (SimStartStopRunnable)iter.next();
            
        // isInstance also matches subclasses, so removing a base type removes every runnable
        // derived from it; the count says how many went.
        if (ssRunnableType.isInstance(ssRunnable)) {
            iter.remove();
            count++;
        }
    }
    
    return count;
}


public Iterator getStartStopRunnables() {
    return startStopRunnables.iterator();
}


/**
 * Reconfigures profile schedulers, prepares scenario for start. 
 */
protected void beforeStart() {
    // The configuration is prepared before the scenario is read, and a missing scenario stops the
    // start with IllegalStateException.
    this.config.beforeStart();
    Scenario scenario = config.getCurrentScenario();
    
    if (scenario == null) {
        throw new IllegalStateException();
    }
    
    // Profile schedulers are synced only for weighted scenarios.
    if (scenario.getProfileType() == Scenario.PROFILE_TYPE_WEIGHTED) {
        scenario.syncProfileSchedulers();
    }
    
    //set agent operation mode, randomization type 
    //and invocation mode for agent groups
    for (Enumeration enumr = config.getProfiles().elements();
                                          enumr.hasMoreElements(); ) {
        AgentGroup ag = (AgentGroup)enumr.nextElement();
        ag.setOperationMode(scenario.getControlledParameter());
        ag.setRandomizationType(scenario.getRandomizationType());
        ag.setHitInvocationMode(scenario.getInvocationMode());
    }
    //initialize instances

    if (instancesInitTask.getStartUpManager() != null) {
        // Instances are initialised only when the init task has a start-up manager.
        instancesInitTask.init(this, scenario);
        instancesInitTask.run();
    }
    
    for (Iterator iter = startStopRunnables.iterator(); iter.hasNext(); ) {
        // Each runnable is given this simulator before it runs; any Throwable is logged, so one
        // failing runnable neither stops the others nor the start.
        try {
            SimStartStopRunnable ssr = 
                             (SimStartStopRunnable)iter.next();
            ssr.setSimulator(this);
            ssr.beforeStart();
        }
        catch (Throwable t) {
            Log.general().error(NL_BEFORE_START_RUNNABLE + t.getMessage(), t);
        }
    }
    
}

public InstancesInitTask getInstancesInitTask() {
    return this.instancesInitTask;
}

public void initInstance(final Instance instance, final Scenario scenario) {
    
    InstanceScenario instanceScenario = scenario.getInstanceScenario(instance.getInfo());

    if (instanceScenario == null) {
        throw new IllegalStateException();
    }
    
    // Running or already unavailable instances skip init and ping but still get the scenario set
    // up below.
    if (instance.getState() != Instance.RUNNING &&
        instance.getState() != Instance.UNAVAILABLE) {
        
        try {
            instance.init();
            String version = instance.ping();
            
            if (version != null) {
                if (!version.equals(config.getVersion())) {
                    Log.general().error(NL_INSTANCE + instance.getInfo() +
                                                  NL_VERSION_MISMATCH + version + 
                                                  NL_COMMA_LOCALHOST + config.getVersion());                   
                    // A version mismatch marks the instance UNAVAILABLE, but its address check below
                    // still runs.
                    instance.setState(Instance.UNAVAILABLE);
                }

                InstanceInetAddressProvider networkConfigChecker = new InstanceInetAddressProvider(instance);
              
                String mismatchDescription = networkConfigChecker.verifyAddressSelection(instance.getInstanceNetworkConfig());
                if(mismatchDescription != null)
                    Log.general().warn(instance.getInfo() + " - " + mismatchDescription);
                
            }
            else {
                // A null version from ping marks the instance unavailable.
                instance.setState(Instance.UNAVAILABLE);
            }
        }
        catch (InstanceException ie) {
            // An InstanceException is only logged; setup of the scenario for this instance
            // continues.
            Log.general().error(instance.getInfo() + " unavailable - " + ie.getMessage());
        }
    }
 
    instanceScenario.setProfiles(config.getProfiles());
    //set agent runner
    instanceScenario.setAgentRunner(AgentRunnerFactory.createAgentRunner());
    //set stop sequence configuration
    instanceScenario.setStopSequenceConfig(config.getStopSequenceConfig());
    try {
        synchronizeComponentDeployment(instance);
        instance.setScenario(instanceScenario);
    } catch(ComponentArchiveException e) {
        // On an archive failure the scenario may be left unset and the raw output filter is not
        // applied.
        Log.general().error(e.getMessage(), e);
        return;
    } catch(UnresolvedReferenceException e) {
		//the reference could not be resolved: uninitialize the instance
		//and mark it as unavailable
    	try {
	    	instance.uninit();
	    	instance.setState(Instance.UNAVAILABLE);
	    	instanceStateChanged(instance.getInfo());
    	}catch (InstanceException ex) {
    		Log.general().error(ex.getMessage(), ex);
    	}
        // After the instance is uninitialised, marked UNAVAILABLE and observers are told, the
        // exception goes up to the caller; start catches it to restore the previous state.
        throw e;
    }    
    instance.setRawOutputFilter(config.getRawOutputConfiguration().getFilter());
}

protected void synchronizeComponentDeployment(Instance instance) throws ComponentArchiveException {
    ComponentFactory cf = config.getComponentFactory();
    
    // Nothing is sent when there is no component factory or the instance is unavailable, and the
    // master instance is skipped too.
    if (cf != null && instance.getState() != Instance.UNAVAILABLE) {
        if (instance.getInfo().equals(InstanceInfo.createMasterInstance())) {
            return;
        }
        ComponentDependencySource cdSource = cf.getComponentDeployment().getDependencySource();

        // When the dependency source's base location is the literal "${app.install.root}", only
        // the component descriptor is sent and no archive.
        if (cdSource != null && cdSource.getBaseLocation().equals("${app.install.root}")) {
            instance.setComponentDescriptor(cf.getComponentDeployment().getDescriptor());
        } else {
            ComponentArchive archive = cf.getComponentDeployment().getArchive();
            DeploymentDescriptor sourceDescriptor = cf.getComponentDeployment().getDeploymentDescriptor();
            DeploymentDescriptor targetDescriptor = instance.compareDeploymentDescriptor(sourceDescriptor);
		
            // Archive bytes are loaded only when the checksums of the source and instance
            // descriptors differ; when they match, clearBytes is called before the archive is set
            // on the instance.
            if (sourceDescriptor.getArchive().getCheckSum() != targetDescriptor.getArchive().getCheckSum()) {
                archive.loadBytes();
            } else {
                archive.clearBytes();
            }	
            instance.setComponentArchive(archive);
        }
        // The remote prototype is set on both the descriptor and the archive paths.
        instance.setRemotePrototype(cf.getComponent());
    }
}

/**
 * Called after stop. Uninitializes instances, resets profiles and runs
 * the after-stop runnables.
 */
protected void afterStop() {
    Enumeration enumr = getInstances();
    
    while (enumr.hasMoreElements()) {
        Instance inst = (Instance)enumr.nextElement();
                
        try {
            // Failures are logged per instance, so one failed uninit does not stop the rest.
            inst.uninit();
        }
        catch (InstanceException e) {
            Log.general().error(e.getMessage(), e);
        }
    }

    Scenario scenario = config.getCurrentScenario();
    
    if (scenario != null) {
        enumr = scenario.getInstances();
        
        while (enumr.hasMoreElements()) {
            InstanceInfo ii = (InstanceInfo)enumr.nextElement();
            InstanceScenario instScenario = 
                                             scenario.getInstanceScenario(ii);

            if (instScenario != null) {
                // Resets the profiles of each instance scenario so the next run starts from fresh
                // schedules.
                instScenario.resetProfiles();
            }
        }
    }
    
    config.afterStop();
    // The output is finalised after the configuration's own afterStop; simOutput must have been
    // set.
    simOutput.afterStop(scenario, config);
    
    for (Iterator iter = startStopRunnables.iterator(); iter.hasNext(); ) {
        try {
            SimStartStopRunnable ssr = 
                           (SimStartStopRunnable)iter.next();
            ssr.afterStop();
        }
        catch (Throwable t) {
            Log.general().error(NL_AFTER_STOP_RUNNABLE + t.getMessage(), t);
        }
    }
    
}


/**
 * Starts the simulation.
 * 
 * @exception IllegalStateException if there is no current scenario.
 * @exception UnresolvedReferenceException if a reference could not be
 *   resolved while preparing the start.
 */
public void start() {
    // Runs for master and non-master alike, before the state changes.
    config.resetProfilePrototypes();
	int originalState = state;
    state = 20;

    if (isMaster) {	
		final Scenario currentScenario = this.config.getCurrentScenario();

		if (currentScenario == null) {
			throw new IllegalStateException();
		}
		
        Log.instance().activateAppender(Log.RUNNING_APPENDER);
	        
        stopTimerThread = null;
        if (currentScenario.getAutoStop()) {
			// The timer thread is only created here; it is started after the instances, and it
			// ends the run by calling stopAndWait after the scenario duration.
			stopTimerThread = new Thread(new Runnable() {
					public void run() {
						try {
							// Multiplying by 1000L makes the product a long, so long durations do
							// not overflow int; an interrupt from stopGentle ends the sleep and
							// skips the stop.
							Thread.sleep(currentScenario.getDurationSec() * 1000L);                  
							stopAndWait();
                        }
						catch (InterruptedException e1) {
						}
					}
				});
        }         

        try {
			beforeStart();
		}catch(UnresolvedReferenceException e) {
			// The state goes back to its value before start, and the exception reaches the caller.
			state = originalState;
			throw e;
		}finally {
			// If the start-up manager was stopped during beforeStart, state becomes 50 and start
			// returns; a return in finally also drops an exception being rethrown from the catch
			// above.
			if(startUpManager.isStopped()) {
				simulatorStateChanged(50);
				return;				
			}
		}
        simOutput.setConfiguration(config);              
        startTime = System.currentTimeMillis();
        simOutput.getDescriptor().setStartTime(startTime);

    }
    else {
        startTime = System.currentTimeMillis();
    }

    for (Enumeration enumr = getInstances(); enumr.hasMoreElements(); ) {
        Instance instance = (Instance)enumr.nextElement();
        // Only READY instances are started; the others are logged as skipped.
        if(instance.getState() == Instance.READY) {
             instance.start();
             instanceStateChanged(instance.getInfo());
             Log.general().info(NL_INSTANCE + instance + NL_STARTED);
        }else {
        	   Log.general().info(NL_INSTANCE + instance + NL_SKIPPED);
        }
    }
        
    if (stopTimerThread != null) {
        stopTimerThread.start();
    }

    if (isMaster) {
        ocCoordinator.start();
        config.setSimulator(this);
        config.startPinger();
    }

    state = 30;
}


public synchronized void stopAndWait() {

    // Acts only on a running simulation; because the method is synchronized and stopGentle moves
    // the state to 40, a second call made during or after a stop does nothing.
    if(state==30) {
        stopGentle();
        
        waitStop();
    }
}


public void stopLocalInstanceAndWait() {
    LocalInstance li = config.getLocalInstance();

    if (li != null) {
        li.stopGentle();
        li.waitStop();
    }
    else {
        Log.general().error("No local instance found.");
    }
}


public void stopGentle() {
    if (isMaster) {
        config.stopPinger();		
    }
	
    // The timer thread is not interrupted when it is the caller, since it is the thread running
    // this stop.
    if (Thread.currentThread() != stopTimerThread && 
                stopTimerThread != null && stopTimerThread.isAlive()) {
        stopTimerThread.interrupt();
    }

    // State 40 is reported before any instance is asked to stop.
    simulatorStateChanged(40);
	
    for (Enumeration enumr = config.getActiveInstances().elements(); 
                                             enumr.hasMoreElements(); ) {
        Instance instance = (Instance)enumr.nextElement();
        instance.stopGentle();
    }
}


public void stopForced() {
    for (Enumeration enumr = config.getActiveInstances().elements(); 
                                             enumr.hasMoreElements(); ) {
        Instance instance = (Instance)enumr.nextElement();
        instance.stopForced();
    }
}


public void waitStop() {
    for (Enumeration enumr = config.getActiveInstances().elements(); 
                                             enumr.hasMoreElements(); ) {
        Instance instance = (Instance)enumr.nextElement();
        // Blocks on each instance in turn, then notifies observers of its final state.
        instance.waitStop();     
        instanceStateChanged(instance.getInfo());
    }

    if (isMaster) {
        ocCoordinator.stop();
        Log.instance().activateAppender(Log.IDLE_APPENDER);
        // Only the master switches logging back to idle and runs afterStop, after all instances
        // have stopped.
        afterStop();
    }

    // State 50 is reported last, after afterStop has finished on the master.
    simulatorStateChanged(50);
}


/**
 * Returns SimulatorSnapshot with snapshot of local instance.
 */
public SimulatorSnapshot getSnapshot() {
    SimulatorSnapshot snap = new SimulatorSnapshot();
    LocalInstance li = config.getLocalInstance();

    if (li != null) {
        snap.addInstanceSnapshot(li.getSnapshot());
    }
    else {
        Log.general().error("No local instance found.");
    }

    return snap;
}


public void setLogLevel(int logLevel) {
    for (Enumeration enumr = config.getActiveInstances().elements(); 
                                             enumr.hasMoreElements(); ) {
        Instance inst = (Instance)enumr.nextElement();
        
        inst.setLogLevel(logLevel);
    }
}


public SimulationOutput getOutput() {
    return simOutput;
}


public void setOutput(SimulationOutput output) {
    simOutput = output;
}

/**
 * Passes the profile schedulers of the scenario to the instances.
 */
public void scenarioChanged(Scenario s) {
    for (Enumeration enumr = getInstances(); enumr.hasMoreElements(); ) {
        Instance inst = (Instance)enumr.nextElement();
        InstanceScenario is = s.getInstanceScenario(inst.getInfo());
        
        // Every instance must have a scenario entry; one missing entry throws, possibly after
        // earlier instances were updated.
        if (is == null) {
            throw new IllegalStateException();
        }
        
        ProfileScheduler ps = is.getProfileScheduler();
        
        // Only running instances get the new scheduler right away.
        if (inst.getState() == Instance.RUNNING) {
            inst.setProfileScheduler(ps);
        }                        
    }
    
}


public long getRunTimeMs() {
    // Time since the last start; before any start startTime is 0, so this returns the current
    // clock value.
    return System.currentTimeMillis() - startTime;
}


public ComponentLog getComponentLog() {
    return componentLog;
}

	
}
