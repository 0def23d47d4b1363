package com.ellelia.simulator;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.LockableScroll;
import com.ellelia.gui.Pasteable;
import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.simulator.graph.Key;
import com.ellelia.simulator.graph.KeySet;
import com.ellelia.simulator.graph.LinearInterpolator;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.observer.Dependency;
import com.ellelia.simulator.observer.Dependent;
import com.ellelia.simulator.output.LoadTestOutputImpl;
import com.ellelia.simulator.output.SimulationOutput;
import com.ellelia.simulator.qos.QOSMetric;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.simulator.view.ScenarioView;
import com.ellelia.simulator.view.ScenarioViewFactory;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * Scenario stores a specific simulation scenario. The simulation is defined by:
 *
 * <ul>
 * <li> A start time that will be "normalized" to the number of minutes, seconds, etc. (basically
 * any arbitrary unit of time as decided by the user) following this start time;
 * <li> The number of agents to invoke for each profile, during each normalized time unit.
 * <li> The profiles under which each agent will run
 * <li> The number of "hits per profiled agent." (Possibly) The maximum run time for these agents,
 * leading to an aggregate maximum run time.
 * </ul>
 *
 */
public class Scenario extends Observable implements ParasoftExternalizable, NamedObject,
                                                    ToolUsable, Pasteable, RunTimePingListener,
                                                    Dependent, SimulatorSuccessIndicator,
                                                    ControlFactory {
    ////
    // NL consts
    //

    private final static String NL_INSTANCE =  "Instance";
    private final static String NL_IS_ALREADY_IN_CONFIG = " is already in the configuration.";
    private static final String NL_QUOTE = " \"";
    private static final String NL_QUOTE_COLUMN = "\":\n";
    private static final String NL_ERROR = "Error: Unrecognized random type.";

    private static final String STR_MAX_AGENT_COUNT_ZERO =
        ResourceBundleManager.getString("max.agent.count.is.zero");
    private static final String STR_MAX_HPS_RATE_ZERO =
        ResourceBundleManager.getString("max.hit.per.second.rate.is.zero");
    private static final String STR_CANNOT_RUN_SCENARIO =
        ResourceBundleManager.getString("cannot.run.scenario");
    private static final String STR_DEFAULT_SCENARIO_NAME = ResourceBundleManager.getString("default");

    private static final String STR_CLASS_CAST_EXCEPTION = ResourceBundleManager.getString("class.cast.exception");

    private static final String STR_NONE = ResourceBundleManager.getString("none");

    private static final String STR_UNIFORM = ResourceBundleManager.getString("uniform");

    private static final String STR_POISSON = ResourceBundleManager.getString("poisson");

    /* determination of randomisation method according to a input string  */
    public final static int toRandomType(String typeStr) {
        // Compared against the localized resource strings, so the argument must be the display
        // text of the current locale. An unrecognized string is logged and -1 is returned.
        // setRandomizationType ignores -1 and keeps the old value. A null argument throws.
        int type = -1;
        if(typeStr.equals(Scenario.STR_NONE)){
            type = 0;
        }
        else if(typeStr.equals(Scenario.STR_UNIFORM)){
            type = 1;
        }
        else if(typeStr.equals(Scenario.STR_POISSON)){
            type = 2;
        }
        else
            AppLogger.firewall("Error: Unrecognized random type.");
        return type;
    }


    /**
     * Default scenario name.
     */
    public final static String DEFAULT_SCENARIO_NAME = STR_DEFAULT_SCENARIO_NAME;

    /**
     * Default test duration in seconds (10 minutes).
     */
    public final static int DEFAULT_DURATION = 600;

    //------------------------------------------------------------------------------------------

    /**
     * The version number of this class.
     */
    private static final int version = 11;

    //-----------------------------------------------------------------------------------------------

    /**
     * The range of parameters this scenario can control: number of agents or number of invocations.
     */
    public static final int CONTROLLED_PARAMETER_MIN = 0;
    public static final int CONTROLLED_NUMBER_OF_AGENTS = 0;
    public static final int CONTROLLED_NUMBER_OF_INVOCATIONS = 1;
    public static final int CONTROLLED_PARAMETER_MAX = 1;
    private static final int DEFAULT_CONTROLLED_PARAMETER = CONTROLLED_NUMBER_OF_AGENTS;

    /**
     * The maximum number of these hits which agent runners will push out overall, in
     * "hits per second," "hits per minute," or "hits per hour."
     */
    public static final int HITS_PER_MIN = 0;
    /**
     * HITS_PER_SECOND and HITS_PER_MIN are both 0, and the range check in setInvocationMode uses
     * HITS_PER_MIN as its lower bound.
     */
    public static final int HITS_PER_SECOND = HITS_PER_MIN;
    public static final int HITS_PER_MINUTE = 1;
    public static final int HITS_PER_HOUR = 2;
    public static final int HITS_PER_DAY = 3;
    public static final int HITS_PER_MAX = 3;
    private static final int DEFAULT_INVOCATION_MODE = HITS_PER_MIN;

    /**
     * A parameter for randomizing invocations, or else not randomize them.
     */
    public static final int HIT_RAND_MIN = 0;
    public static final int HIT_RAND_NONE = 0;
    public static final int HIT_RAND_UNIFORM = 1;
    /**
     * Invocations based on Poisson distribution
     */
    public static final int HIT_RAND_POISSON = 2;
    public static final int HIT_RAND_MAX = 2;
    private static final int DEFAULT_HIT_RAND_TYPE = HIT_RAND_NONE;

    /**
     * If random profiling is set, the profile scheduler itself is randomized,
     * with the chance of each profile being invoked being based on percentage
     * weighting rather than precise scheduling.
     */
    public static final int PROFILE_TYPE_MIN = 0;
    public static final int PROFILE_TYPE_WEIGHTED = 0;
    public static final int PROFILE_TYPE_DIRECT = 1;
    public static final int PROFILE_TYPE_MAX = 1;
    private static final int DEFAULT_PROFILE_TYPE = PROFILE_TYPE_WEIGHTED;

    /**
     * The name of this scenario.
     */
    protected String name = "";

    /**
     * The number of agents or hits controlled by this template. Should be either
     * CONTROLLED_NUMBER_OF_AGENTS or CONTROLLED_NUMBER_OF_INVOCATIONS.
     */
    protected int controlledParameter = DEFAULT_CONTROLLED_PARAMETER;

    /**
     * Indicates the units in which invocations per seconds are expressed: HITS_PER_SECOND,
     * HITS_PER_MINUTE, HITS_PER_HOUR, HITS_PER_DAY.
     */
    protected int invocationMode = DEFAULT_INVOCATION_MODE;

    /**
     * The run status of this scenario from last launch: UNKNOWN, SUCCEEDED, FAILED, ABORTED.
     */
    protected int runStatus = UNKNOWN;

    //----------------------------------------------------------------------------------------------

    // Profiles control
    protected int profileType = DEFAULT_PROFILE_TYPE;
    final static public int UNKNOWN = 0;
    final static public int SUCCEEDED = 1;
    final static public int FAILED = 2;
    final static public int ABORTED = 3;

    /**
     * Method of randomization for invocations
     */
    protected int hitRandType = DEFAULT_HIT_RAND_TYPE;

    /**
     * How long the template should take to run.
     */
    protected long durationSec = DEFAULT_DURATION;

    /**
     * A flag indicating whether to automatically shut down agent runners when their
     * allotted schedule is complete.
     */
    protected static final boolean autoStop = true;

    /**
     * A vector of InstanceScenario objects (each containing a specific profile scheduler
     * corresponding to its specific instance). We also need a place to store the same thing for
     * disabled (in GUI) instances. (The list of enabled instances here matches the "active"
     * instances in the simulator configuration).
     */
    protected Vector<InstanceScenario> enabledInstanceScenarios = new Vector<InstanceScenario>();

    /**
     * Vector of InstanceScenario objects that stores info about unchecked instances in the GUI.
     */
    private Vector<InstanceScenario> disabledInstanceScenarios = new Vector<InstanceScenario>();

    /**
     * Indicates whether all of the instances in this scenario currently have the same base scheduler
     * configuration.
     */
    protected boolean instanceInvariant = true;

    /**
     * The SimulatorConfiguration object containing us, our sibling scenarios, and any extra data
     * that we need. The configuration is not part of what's saved; it is just set before use.
     */
    protected transient SimulatorConfiguration config;

    /**
     * Current view that represents this scenario.
     */
    protected ScenarioView currentView;

    /**
     * Collection of metrics that must be matched in order for this scenario
     * to be reported as successful (QOSMetric)
     */
    protected Vector metrics = new Vector();

    /**
     * Create a default scenario.
     */
    public Scenario(){
    }


    /**
     * Create a scenario with a specific name.
     *
     * @param name name of scenario
     */
    public Scenario(String name) {
        this.name = name;
    }

    /**
     * Set the configuration of this scenario.
     *
     * @param newConfig new configuration for this scenario.
     */
    public void setConfiguration(SimulatorConfiguration newConfig) {
        // Setting the same configuration again does nothing. On the first assignment there is no
        // old configuration, so nothing is adjusted. Later changes reconcile this scenario's
        // profiles and instances against the new configuration.
        if (config != newConfig) {
            SimulatorConfiguration oldConfig = config;
            config = newConfig;
            if (oldConfig != null) {
                this.adjustToNewConfiguration(oldConfig);
            }
        }
    }

    /**
     * Returns a reference to the current configuration for this scenario.
     */
    public SimulatorConfiguration getConfiguration() {
        return config;
    }

    /**
     * Mark this scenario as "instance invariant" (or not).
     * That is: does each instance schedule proceed based on the same timeline?
     */
    public void instanceInvariant(boolean state) {
        this.instanceInvariant = state;
    }

    public boolean instanceInvariant() {
        return this.instanceInvariant;
    }

    /**
     * Set the name of this scenario.
     *
     * @param newName new name of this scenario.
     */
    public void setName(String newName) {
        name = newName;
        setChanged();
        notifyObservers();
    }

    /**
     * Returns the name of this scenario.
     */
    public String getName() {
        return name;
    }

    /**
     * Create and return a configuation control (panel).
     */
    public Component createControl() {
        ScenarioViewFactory factory = new ScenarioViewFactory();
        // Each call replaces currentView, so run-time pings reach only the latest view.
        // Registering this scenario as a dependent routes view edits through dependencyChanged to
        // the configuration.
        currentView = factory.createView(this);

        LockableScroll scroll = null;

        if (currentView != null) {

            currentView.setActive(isCurrent());
            currentView.addDependent(this);

            // wrap resulting view in scroll pane
            scroll = new LockableScroll(currentView);
            scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        } else {
            // The empty panel keeps the result non-null when the factory produces no view.
            scroll = new LockableScroll(new JPanel());
        }
        return scroll;
    }

    /**
     * Returns true if this scenario is the currently selected scenario, false otherwise.
     *
     * @return true if this scenario is current, false otherwise.
     */
    protected boolean isCurrent() {
        // Needs the configuration to be set before createControl is called.
        if (config.getCurrentScenario() == this) {
            return true;
        }
        return false;
    }

    public void runTimePing(long runTime) {
        if (currentView != null) {
            currentView.runTimePing(runTime);
        }
    }

    public void runTimeStop() {
        if (currentView != null) {
            currentView.runTimeStop();
        }
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Sets the number of agents or hits controlled by this scenario. Should be either
     * 'CONTROLLED_NUMBER_OF_AGENTS' or 'CONTROLLED_NUMBER_OF_INVOCATIONS'.
     */
    public void setControlledParameter(int controlledParameter) {
        // Values outside CONTROLLED_PARAMETER_MIN..MAX are ignored without error.
        if (controlledParameter < CONTROLLED_PARAMETER_MIN ||
            controlledParameter > CONTROLLED_PARAMETER_MAX) {
            return;
        }
        this.controlledParameter = controlledParameter;
    }

    /**
     * Returns the currently-selected display mode. Should be either 'CONTROLLED_NUMBER_OF_AGENTS'
     * or 'CONTROLLED_NUMBER_OF_INVOCATIONS'.
     */
    public int getControlledParameter() {
        return controlledParameter;
    }

    /**
     * Set the time unit to display.
     *
     * @param invocationMode
     */

    public void setInvocationMode(int invocationMode) {
        // Values outside 0 to 3 are ignored without error, and the previous mode stays.
        if(invocationMode < HITS_PER_MIN || invocationMode > HITS_PER_MAX){
            return;
        }
        this.invocationMode = invocationMode;
    }

    public int getInvocationMode() {
        return this.invocationMode;
    }

    public void setProfileType(int profileType) {
        // Only enabled instances get a new scheduler; disabled ones keep their current scheduler
        // type. Each new scheduler is built from the instance's current one. A value other than
        // WEIGHTED or DIRECT leaves every scheduler unchanged but is still stored in profileType.
        Iterator iter = enabledInstanceScenarios.iterator();
        while(iter.hasNext()){
            InstanceScenario is = (InstanceScenario) iter.next();
            if(profileType == PROFILE_TYPE_WEIGHTED){
                SimpleStaticProfileScheduler psh = new  RandomStaticProfileScheduler(is.getProfileScheduler(), is.getInstanceInfo());
                is.setProfileScheduler(psh);
            }
            else if (profileType == PROFILE_TYPE_DIRECT) {
                SimpleStaticProfileScheduler psh = new  NonRandomStaticProfileScheduler(is.getProfileScheduler(), is.getInstanceInfo());
                is.setProfileScheduler(psh);
            }
        }
        this.profileType = profileType;
    }

    /**
     * Refresh this scenario's schedule Copy the same interpolator to all instance scenarios
     * profiles.
     */
    public void syncProfileSchedulers() {
        try {
            // find master scheduler
            SimpleStaticProfileScheduler masterPs =
                (SimpleStaticProfileScheduler) this.getProfileScheduler();
            Enumeration profSchedulers = this.getProfileSchedulers();
            if (masterPs != null) {
                // copy interpolators
                while (profSchedulers.hasMoreElements()) {
                    SimpleStaticProfileScheduler ps =
                        (SimpleStaticProfileScheduler) profSchedulers.nextElement();
                    if (ps != masterPs) {
                        Enumeration profileIDs = masterPs.getProfileIDs();
                        while (profileIDs.hasMoreElements()) {
                            String profileID = (String) profileIDs.nextElement();
                            Interpolator masterInterpol = masterPs.getInterpolator(profileID);
                            try {
                                // The copy is made before the old profile is removed. A failed
                                // copy therefore leaves that instance's existing profile in place
                                // and moves on to the next profile. Each instance receives its own
                                // copy, not the master's interpolator object.
                                Interpolator copyInterpol = CopyUtil.copy(
                                        masterInterpol);
                                ps.removeProfile(profileID);
                                ps.addProfile(profileID, copyInterpol);
                            } catch (CopyFailedException cfe) {
                                Log.general().error(cfe.getMessage(), cfe);
                            }
                        }
                    }
                }
            } else {
                Log.firewallUnexpectedValue(masterPs);
            }
        } catch (SimulatorConfigurationException e) {
            Log.general().error(e.getMessage());
        }
    }

    public int getProfileType() {
        return profileType;
    }

    public void setRandomizationType(int type) {
        // Values outside HIT_RAND_MIN..MAX, including the -1 from toRandomType, are ignored
        // without error.
        if(type < HIT_RAND_MIN || type > HIT_RAND_MAX){
            return;
        }
        this.hitRandType = type;
    }

    public int getRandomizationType() {
        return this.hitRandType;
    }

    /**
     * Returns true if this scenario should automatically stop when the final hit rate for
     * the final time period is reached.
     *
     */
    public boolean getAutoStop() {
        return autoStop;
    }

    /**
     * Returns the length of time that this scenario should take to run.
     *
     */
    public long getDurationSec() {
        return durationSec;
    }

    /**
     * Sets the length of time that this scenario should take to run.
     *
     */

    public void setDurationSec(long durationSec) {
        this.durationSec = durationSec;
    }

    /**
     * Returns true if this is the default scenario and should not be deleted or modified.
     */
    public synchronized boolean isDefaultScenario() {
        // Compared against the localized default name, so the result follows the resource text of
        // the current locale.
        return name.equals(DEFAULT_SCENARIO_NAME);
    }

    //----------------------------------------------------------------------------------------------

    /**
     * Return InstanceScenario object for this InstanceInfo. We don't search
     * through disabled instances here.
     */
    public InstanceScenario getInstanceScenario(InstanceInfo ii) {
        return getInstanceScenarioFromVector(enabledInstanceScenarios, ii);
    }

    public InstanceScenario getInstanceScenarioFromAll(InstanceInfo ii) {
        return getInstanceScenarioFromVector(getAllInstanceScenarios(), ii);
    }

    private InstanceScenario getInstanceScenarioFromVector(Vector instanceScenarios,
                                                           InstanceInfo ii) {
        // lookup and return InstanceScenario by InstanceInfo
        InstanceScenario instanceScenario;
        for (Enumeration enumr = instanceScenarios.elements(); enumr.hasMoreElements(); ) {
            instanceScenario = (InstanceScenario) enumr.nextElement();
            if (instanceScenario.getInstanceInfo().equals(ii)) {
                return instanceScenario;
            }
        }
        return null;
    }

    public InstanceInfo getInstance(String id) {
        // Searches enabled instances only, matching by ID.
        for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
            InstanceInfo ii =
                enabledInstanceScenarios.elementAt(i).getInstanceInfo();
            if (ii.getID().equals(id)) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Return <i>enabled</i> instances. We don't need to retrieve disabled instances.
     */
    public Enumeration getInstances() {
        return getInstancesFromVector(enabledInstanceScenarios);
    }

    public Enumeration getAllInstances() {
        return getInstancesFromVector(getAllInstanceScenarios());
    }

    private Enumeration getInstancesFromVector(Vector instanceScenarios) {
        Vector instances = new Vector();
        for (int i = 0; i < instanceScenarios.size(); i++) {
            InstanceInfo ii =
                ((InstanceScenario) instanceScenarios.elementAt(i)).getInstanceInfo();
            instances.add(ii);
        }

        return instances.elements();
    }


    /**
     * Add the InstanceInfo to the vector of InstanceScenarios.
     */
    public Status attemptAddInstance(InstanceInfo ii, ProfileScheduler profScheduler,
                                     AgentRunner runner) {
        // Duplicates are detected by ID, among enabled instances only.
        if (getInstance(ii.getID()) != null) {
            this.validateAndReport();
            return new Status(false,
                              NL_INSTANCE + ii.getID() + NL_IS_ALREADY_IN_CONFIG);
        }

        InstanceScenario is = new InstanceScenario(ii, profScheduler, runner);
        enabledInstanceScenarios.add(is);
        this.validateAndReport();
        return new Status(true);
    }

    /**
     * Move InstanceInfo from enabled vector to the disabled vector.
     */
    public void attemptDisableInstance(InstanceInfo ii) {
        for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
            InstanceScenario is = enabledInstanceScenarios.elementAt(i);
            if (is.getInstanceInfo().equals(ii)) {
                enabledInstanceScenarios.removeElementAt(i);
                disabledInstanceScenarios.addElement(is);
            }
        }
    }

    /**
     * Move InstanceInfo from disabled vector to the enabled vector.
     */
    public void attemptEnableInstance(InstanceInfo ii) {
        for (int i = 0; i < disabledInstanceScenarios.size(); i++) {
            InstanceScenario is = disabledInstanceScenarios.elementAt(i);
            if (is.getInstanceInfo().equals(ii)) {
                disabledInstanceScenarios.removeElementAt(i);
                enabledInstanceScenarios.addElement(is);
            }
        }
    }

    /**
     * Attempt to remove the InstanceInfo object from the vector of InstanceScenarios.
     */
    public Status attemptRemoveInstance(InstanceInfo ii) {
        // attemptRemoveInstanceFromVector always returns true, so this Status is always a success,
        // even when the instance was not present.
        boolean success = true;

        // remove instance from both enabled and disabled vectors
        success &= this.attemptRemoveInstanceFromVector(enabledInstanceScenarios, ii);
        success &= this.attemptRemoveInstanceFromVector(disabledInstanceScenarios, ii);

        return new Status(success);
    }

    /**
     * Attempt to remove the InstanceInfo object from a vector of InstanceScenarios.
     */
    private boolean attemptRemoveInstanceFromVector(Vector instanceScenarios, InstanceInfo ii) {
        for (int i = 0; i < instanceScenarios.size(); i++) {
            InstanceScenario is = (InstanceScenario) instanceScenarios.elementAt(i);
            if (is.getInstanceInfo().equals(ii)) {
                instanceScenarios.remove(i);
            }
        }
        return true;
    }

    /**
     * Attempts to rename the InstanceInfo associated with a previously-added AgentRunner. Fails if
     * it would turn the instance into an exact duplicate of an already-represented instance.
     *
     */
    public Status attemptRenameInstance(InstanceInfo ii, String newHost, int newPort) {
        InstanceInfo newInfo = new InstanceInfo(ii);
        newInfo.setQuietly(newHost, newPort);

        // rename associated instance scenario
        InstanceScenario targetIs = null;
        // Collisions are checked across both enabled and disabled instances. The rename is applied
        // only after the whole list is scanned, so a collision anywhere aborts before anything
        // changes.
        Vector allInstanceScenarios = getAllInstanceScenarios();
        for (int i = 0; i < allInstanceScenarios.size(); i++) {
            InstanceScenario is = (InstanceScenario) allInstanceScenarios.elementAt(i);
            if (is.getInstanceInfo().equals(newInfo)) {
                // A instance with the new values already exists!
                this.validateAndReport();
                // The message names the old ID, not the new host and port.
                return new Status(false,
                                  NL_INSTANCE + ii.getID() + NL_IS_ALREADY_IN_CONFIG);
            } else if (is.getInstanceInfo().equals(ii)) {
                // found the old instance
                targetIs = is;
            }
        }
        // do the rename once!
        if (targetIs != null) {
            targetIs.setInstanceInfo(newInfo);
        }
        this.validateAndReport();

        return new Status(true);
    }

    /**
     * This method does not really _add_ an instance, since the instance list is typically
     * immutable. Instead, it marks a given instance as ready to be scheduled in this scenario.
     *
     */
    public void addInstance(InstanceInfo ii) throws SimulatorConfigurationException {
        Interpolator interpol = null;
        AgentSchedulerHpsLimit hpsLimit = new AgentSchedulerHpsLimit();
        AgentRunner runner = AgentRunnerFactory.createAgentRunner();

        ////
        // Now we create an agent scheduler.  For scenarios where all instances have an
        // identical configuration, we copy the master instance's agent schedule and give it
        // the new instance's name. Otherwise a brand-new default LinearInterpolator is used.
        //

        InstanceScenario instScenario = getInstanceScenario(InstanceInfo.createMasterInstance());
        // The agent schedule is copied only when the scenario is invariant and already has an
        // enabled master. The copy gets the new instance's name as its ID.
        if ((instScenario != null)  && instanceInvariant()) {
            // create a new one, copying the schedulers of the original master instance
            SimpleStaticProfileScheduler profSched =
                (SimpleStaticProfileScheduler) instScenario.getProfileScheduler();
            SimpleStaticAgentScheduler agentSched =
                (SimpleStaticAgentScheduler) profSched.getAgentScheduler();
            Interpolator templateInterpol = agentSched.getInterpolator();
            try {
                interpol = CopyUtil.copy(templateInterpol);
                interpol.setID(ii.toString());
            } catch (CopyFailedException e) {
                throw new SimulatorConfigurationException(e.getMessage());
            }
            // The master's values are copied into the new scheduler's own limit below; the limit
            // object itself is not shared.
            hpsLimit = agentSched.getAgentSchedulerHpsLimit();
        } else {
            // create a new one, using the hacky default LinearInterpolator
            KeySet agentSchedule = new KeySet();
            // A single key at time 0 with value 1.
            agentSchedule.addKey(new Key(0.0f, 1.0f));
            interpol = new LinearInterpolator(ii.toString(), agentSchedule);
        }

        ////
        // Now create the profile scheduler.
        //
        SimpleStaticAgentScheduler agentScheduler = new SimpleStaticAgentScheduler(interpol);
        agentScheduler.getAgentSchedulerHpsLimit().copy(hpsLimit);
        SimpleStaticProfileScheduler  profScheduler = ProfileSchedulerFactory.createProfileScheduler(agentScheduler, this);

        //
        // Now we clone the sub-profile-scheme from the first instance scenario.
        //
        InstanceScenario is = enabledInstanceScenarios.elementAt(0);
        Enumeration profiles = ((SimpleStaticProfileScheduler) is.getProfileScheduler()).getProfileIDs();
        while (profiles.hasMoreElements()) {
            String profileName = profiles.nextElement().toString();
            KeySet profileSchedule = new KeySet();
            profileSchedule.addKey(new Key(0.0f, 1.0f));
            interpol = new LinearInterpolator(profileName, profileSchedule);
            profScheduler.addProfile(profileName, interpol);
        }

        //
        // Now, create the instance scenario
        //
        Status status = this.attemptAddInstance(ii, profScheduler, runner);
        if (!status.isSuccess()) {
            throw new SimulatorConfigurationException(status.getErrSummary());
        }
    }

    /**
     * Add a profile definition to all instances in this scenario.
     */
    public void addProfile(String profileName) throws SimulatorConfigurationException {
        Enumeration enumr = enabledInstanceScenarios.elements();
        while (enumr.hasMoreElements()) {
            InstanceScenario is = (InstanceScenario) enumr.nextElement();
            is.addProfile(profileName);
        }
    }


    /**
     * Remove a profile definition from all instances in this scenario.
     */
    public void removeProfile(String profileName) {
        Enumeration enumr = enabledInstanceScenarios.elements();
        while (enumr.hasMoreElements()) {
            InstanceScenario is = (InstanceScenario) enumr.nextElement();
            is.removeProfile(profileName);
        }
    }

    public void populateProfiles() {
        Enumeration enumr = enabledInstanceScenarios.elements();
        while (enumr.hasMoreElements()) {
            InstanceScenario is = (InstanceScenario) enumr.nextElement();
            is.populateProfiles();
        }
    }

    public void renameProfile(String from, String to) throws SimulatorConfigurationException {
        Enumeration enumr = enabledInstanceScenarios.elements();
        while (enumr.hasMoreElements()) {
            InstanceScenario is = (InstanceScenario) enumr.nextElement();
            is.renameProfile(from, to);
        }
    }

    /**
     * Get all profiles from this scenario.  Since here we only deal with profiles residing
     * uniformly in instances which are invariant in a scenario, we choose the profiles of the
     * first enabled instance.
     */
    public Enumeration getProfiles() {
        // Needs at least one enabled instance; the first one stands for all of them.
        InstanceScenario is = enabledInstanceScenarios.elementAt(0);
        return is.getProfiles();
    }


    /**
     * Return an enumeration of enabled agent schedulers. Order of schedulers matches order
     * of instances in its vector.
     */
    public Enumeration getAgentSchedulers() {
        return getAgentSchedulersFromVector(enabledInstanceScenarios);
    }

    public Enumeration getAllAgentSchedulers() {
        return getAgentSchedulersFromVector(getAllInstanceScenarios());
    }

    private Enumeration getAgentSchedulersFromVector(Vector instanceScenarios) {
        Vector agentSchedulers = new Vector();
        for (int i = 0; i < instanceScenarios.size(); i++) {
            InstanceScenario is = (InstanceScenario) instanceScenarios.elementAt(i);
            agentSchedulers.add(is.getProfileScheduler().getAgentScheduler());
        }

        return agentSchedulers.elements();
    }


    /**
     * Return agent runner for the master instance.
     */
    public AgentRunner getAgentRunner() {
        // With exactly one enabled instance, that instance is used whether or not it is the
        // master. With several, only the master counts, and null is returned if none is present.
        // An empty list throws from elementAt(0).
        if (enabledInstanceScenarios.size() > 1) {
            for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
                InstanceScenario is =
                    enabledInstanceScenarios.elementAt(i);
                if (is.getInstanceInfo().isMasterInstance()) {
                    return is.getAgentRunner();
                }
            }
            return null;
        }

        InstanceScenario is =
            enabledInstanceScenarios.elementAt(0);
        return is.getAgentRunner();
    }

    /**
     * Return an enumeration of enabled profile schedulers. Order of schedulers matches
     * order of instances in its vector.
     */
    public Enumeration getProfileSchedulers() {
        Vector profileSchedulers = new Vector();
        for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
            InstanceScenario is =
                enabledInstanceScenarios.elementAt(i);
            profileSchedulers.add(is.getProfileScheduler());
        }
        return profileSchedulers.elements();
    }

    /**
     * Return profile scheduler for the master instance.
     */
    public ProfileScheduler getProfileScheduler() {
        // Same selection rule as getAgentRunner: a single enabled instance is returned as is,
        // several require a master, and an empty list throws.
        if (enabledInstanceScenarios.size() > 1) {
            for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
                InstanceScenario is =
                    enabledInstanceScenarios.elementAt(i);
                if (is.getInstanceInfo().isMasterInstance()) {
                    return is.getProfileScheduler();
                }
            }
            return null;
        }

        InstanceScenario is =
            enabledInstanceScenarios.elementAt(0);
        return is.getProfileScheduler();
    }


    /**
     * Update the status of scenario in this simulation.
     */
    public void updateStatus(Boolean success)
    {
        // null means the run ended without a verdict, and it is recorded as ABORTED.
        int status = ABORTED;

        if(success != null){
            status = success.booleanValue() ? SUCCEEDED : FAILED;
        }

        this.setRunStatus(status);
    }

    /**
     * Reset the status of scenario in this simulation.
     */
    public void resetRunStatus() {
        this.setRunStatus(UNKNOWN);
    }


    private void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public int getRunStatus() {
        return runStatus;
    }

    /**
     * Determine whether this scenario is able to run, given the supplied license information.
     */
    public Status canRun(License license) {
        String cannotRunScenario = STR_CANNOT_RUN_SCENARIO + NL_QUOTE +
                                   getName() + NL_QUOTE_COLUMN;
        String reason = null;
        // check first for a clear indication that a scenario can't be run
        int maxConfigured = this.getCombinedMaximum();

        if (controlledParameter == CONTROLLED_NUMBER_OF_AGENTS) {

            // In agent mode the licence cap is tested before the zero check, so an oversized
            // scenario reports the licence message.
            if (maxConfigured > license.getMaxAgents()) {
                return new Status(false, license.getTooManyAgentsString(maxConfigured));
            } else if (maxConfigured <= 0) {
                reason = STR_MAX_AGENT_COUNT_ZERO;
                return new Status(false, cannotRunScenario + " " + reason + ".");
            }
        } else if (controlledParameter == CONTROLLED_NUMBER_OF_INVOCATIONS) {

            if (maxConfigured <= 0) {
                reason = STR_MAX_HPS_RATE_ZERO;
                return new Status(false, cannotRunScenario + " " + reason + ".");
            }
            else {
                // The rate is converted to hits per second with integer division before the
                // licence cap is tested, so it truncates. For example, 90 hits per minute becomes
                // 1 and 59 hits per minute becomes 0. The zero-rate check above is made on the
                // unconverted value.
                if(invocationMode == HITS_PER_MINUTE)
                    maxConfigured /= 60;
                else if(invocationMode == HITS_PER_HOUR)
                    maxConfigured /= 3600;
                else if(invocationMode == Scenario.HITS_PER_DAY)
                    maxConfigured /= 86400;

                // A licence maximum of zero means the hits-per-second mode is not allowed at all.
                // That message takes precedence over the rate comparison.
                if (license.getMaxHitsPerSecond() == 0)
                    return new Status(false,
                                      license.getHpsModeNotAllowedString());
                if (maxConfigured > license.getMaxHitsPerSecond())
                    return new Status(false,
                                      license.getTooManyHpsString(maxConfigured));
            }
        }
        // if there were no found problems, might as well encourage the run
        return new Status(true);
    }

    /**
     * Get the maximum vertical value (number of agents to invoke) or hit rate (hits per second to
     * push out, etc.). Basically, this function returns (according to the controlledParameter) the
     * maximum of the sum of the agent interpolator maximums or the maximum of the sum of the hit
     * rate interpolator maximums.
     */
    public int getCombinedMaximum() {

        Enumeration enumr = enabledInstanceScenarios.elements();
        InstanceScenario is;
        AgentScheduler as;
        Vector interpolators = new Vector();
        while (enumr.hasMoreElements()) {
            is = (InstanceScenario) enumr.nextElement();
            as = is.getAgentScheduler();

            // if we have a static scheduler, lets just use the agent interpolators
            if (as instanceof SimpleStaticAgentScheduler) {
                interpolators.add(((SimpleStaticAgentScheduler) as).getInterpolator());
            }
        }
        return Interpolator.getCombinedMaximum(interpolators);
    }


    /**
     * Return a range of parameter controlled by this scenario for all instances in this scenario.
     */
    public int[] getParameterRange() {
        // Element 0 is the sum of the per-instance minimums and element 1 the sum of the maximums,
        // over enabled instances.
        int[] totalRange = new int[2];
        for (Enumeration i = this.getInstances();
             i.hasMoreElements(); ) {
            int[] range = this.getParameterRange((InstanceInfo) i.nextElement());
            totalRange[0] += range[0];
            totalRange[1] += range[1];
        }
        return totalRange;
    }

    /**
     * Return a range of parameter controlled by this scenario.
     */
    public int[] getParameterRange(InstanceInfo ii) {
        int[] range = new int[2];

        InstanceScenario is = getInstanceScenario(ii);
        if (is != null) {
            SimpleStaticAgentScheduler as =
                (SimpleStaticAgentScheduler) is.getProfileScheduler().getAgentScheduler();

            Interpolator interpol = as.getInterpolator();

            // agents needed to control...
            range[0] = (int) Math.floor(interpol.getMinY());
            range[1] = (int) Math.floor(interpol.getMaxY());
        }
        return range;
    }


    /**
     * Return the name of this scenario
     */
    public String toString() {
        return name;
    }


    /**
     * Loads this object's data from the given ObjectInput
     */
    public synchronized void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();

        // The cases fall through on purpose. A stream of version N reads the fields added in N,
        // then every older field down to case 1. Later fields come first in the stream, so this
        // order must stay the exact mirror of writeExternal. A new field needs a new top case and
        // a matching write placed before the existing ones.
        switch (version) {
        case 11:
            disabledInstanceScenarios.removeAllElements();
            // size is declared here and reused by the lower cases, which share the scope of the
            // switch block.
            int size = in.readInt("disabledInstanceScenariosSize");
            for (int i = 0; i < size; i++) {
                InstanceScenario disabledInstanceScenario = InstanceScenario.readFrom(in);
                disabledInstanceScenarios.add(disabledInstanceScenario);
            }
        case 10:
            metrics.removeAllElements();
            size = in.readInt("metricsSize");
            for (int i = 0; i < size; i++) {
                QOSMetric metric = QOSMetric.readFrom(in);
                metrics.addElement(metric);
            }
        case 9:
            invocationMode = in.readInt("invocationMode", DEFAULT_INVOCATION_MODE);
        case 8:
            profileType = in.readInt("profileType", DEFAULT_PROFILE_TYPE);
        case 7:
            hitRandType = in.readInt("hitRandType", DEFAULT_HIT_RAND_TYPE);
        case 6:
            instanceInvariant = in.readBoolean("instanceInvariant", true);
        case 5:
        case 4:
            controlledParameter = in.readInt("controlledParameter",
                                             DEFAULT_CONTROLLED_PARAMETER);
        // Streams from versions 3 and 4 still carry the autoStop flag. It is read only to move
        // past it and is then dropped, since autoStop is now a constant. Versions 5 and up never
        // wrote it.
        case 3:
            // read in and throw away the autoStop property, since it is hardcoded now
            if (version < 5)
                in.readBoolean("autoStop");
        case 2:
            durationSec = in.readLong("durationSec", DEFAULT_DURATION);
        // Every version ends here. Enabled instances are replaced, not merged, and a failed
        // validation of the loaded scenario is only logged.
        case 1:
            name = in.readUTF("name");
            enabledInstanceScenarios.removeAllElements();
            size = in.readInt("enabledInstanceScenariosSize");
            for (int i = 0; i < size; i++) {
                InstanceScenario instanceScenario = InstanceScenario.readFrom(in);
                enabledInstanceScenarios.add(instanceScenario);
            }

            this.validateAndReport();
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Saves this object's data on the given ObjectOutput
     */
    public synchronized void writeExternal(SerializationOutput out)
        throws IOException {
        // Validation failures are only logged; the scenario is still written.
        this.validateAndReport();

        // The field order below must match the fall-through order in readExternal: newest field
        // first, with the name and the enabled instances last.
        out.writeIntVersion(version);
        // version 11
        out.writeInt(disabledInstanceScenarios.size(), "disabledInstanceScenariosSize");
        for (int i = 0; i < disabledInstanceScenarios.size(); i++) {
            InstanceScenario disabledInstanceScenario =
                disabledInstanceScenarios.elementAt(i);
            disabledInstanceScenario.writeOn(out);
        }
        // Version 10
        out.writeInt(metrics.size(), "metricsSize");
        for (int i = 0; i < metrics.size(); i++) {
            ((QOSMetric) metrics.elementAt(i)).writeOn(out);
        }
        out.writeInt(invocationMode, "invocationMode", DEFAULT_INVOCATION_MODE);
        out.writeInt(profileType, "profileType", DEFAULT_PROFILE_TYPE);
        out.writeInt(hitRandType, "hitRandType", DEFAULT_HIT_RAND_TYPE);
        out.writeBoolean(instanceInvariant, "instanceInvariant", true);
        out.writeInt(controlledParameter, "controlledParameter",
                     DEFAULT_CONTROLLED_PARAMETER);
        out.writeLong(durationSec, "durationSec", DEFAULT_DURATION);
        out.writeUTF(name, "name");
        out.writeInt(enabledInstanceScenarios.size(), "enabledInstanceScenariosSize");
        for (int i = 0; i < enabledInstanceScenarios.size(); i++) {
            InstanceScenario instanceScenario =
                enabledInstanceScenarios.elementAt(i);
            instanceScenario.writeOn(out);
        }

    }

    public static Scenario readFrom(SerializationInput in)
        throws IOException, ClassNotFoundException {
        Scenario sc = null;

        in.startClass();

        String className = in.readClassName();
        try {
            // Reflective creation needs a public no-argument constructor on the concrete class,
            // which is what the empty Scenario constructor provides. Any failure here, including
            // an unknown class or a failed cast, surfaces as an IOException that carries only the
            // message.
            Class classLoad = Class.forName(className);
            sc = (Scenario) classLoad.newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        sc.readExternal(in);
        in.endClass();

        return sc;
    }

    public void writeOn(SerializationOutput out) throws IOException {

        out.startClass(this);

        out.writeClassName();
        this.writeExternal(out);

        out.endClass();
    }

    protected void validateAndReport() {
        Status status = this.validate();
        if (!status.isSuccess()) {
            Log.exception().error(status.getDetails(), new Throwable());
        }
    }


    protected void adjustToNewConfiguration(SimulatorConfiguration oldConfig) {

        // Removals run before additions, for both profiles and instances. Profiles are matched
        // with equals on AgentGroup, instances with equals on InstanceInfo. The first
        // SimulatorConfigurationException ends the whole adjustment, and the remaining steps are
        // not run.
        try {
            int i;

            ////
            // Profile order must match, but can have different names.
            //
            Vector configProfiles = new Vector();
            for (Enumeration enumr = config.getProfiles().elements(); enumr.hasMoreElements();) {
                configProfiles.add(enumr.nextElement());
            }
            Vector scenarioProfiles = new Vector();
            for (Enumeration enumr = oldConfig.getProfiles().elements(); enumr.hasMoreElements();) {
                scenarioProfiles.add(enumr.nextElement());
            }

            // remove unused profiles
            for (i = 0; i < scenarioProfiles.size(); i++) {
                AgentGroup ag = (AgentGroup) scenarioProfiles.elementAt(i);

                if (!configProfiles.contains(ag)) {
                    this.removeProfile(ag.getName());
                }
            }
            // add new profiles
            for (i = 0; i < configProfiles.size(); i++) {
                AgentGroup ag = (AgentGroup) configProfiles.elementAt(i);
                if (!scenarioProfiles.contains(ag)) {
                    this.addProfile(ag.getName());
                }
            }

            ////
            // Instances must match
            //
            Vector configInstances = new Vector();
            for (Enumeration enumr = config.getInstances(); enumr.hasMoreElements();) {
                configInstances.add(enumr.nextElement());
            }

            Vector scenarioInstances = new Vector();
            for (Enumeration enumr = this.getInstances(); enumr.hasMoreElements();) {
                scenarioInstances.add(enumr.nextElement());
            }

            //remove unused instances
            for (i = 0; i < scenarioInstances.size(); i++) {
                InstanceInfo scInst =
                    (InstanceInfo) scenarioInstances.elementAt(i);
                if (!configInstances.contains(scInst)) {
                    this.attemptRemoveInstance(scInst);
                }
            }
            // add new instances
            for (i = 0; i < configInstances.size(); i++) {
                InstanceInfo confInst =
                    (InstanceInfo) configInstances.elementAt(i);
                if (!scenarioInstances.contains(confInst)) {
                    // addInstance takes its profile list from the first enabled instance. Profiles
                    // are therefore adjusted before this point, and at least one enabled instance
                    // must remain.
                    this.addInstance(confInst);
                }
            }
        } catch (SimulatorConfigurationException e) {
            Log.general().error(e.getMessage(), e);
        }
    }


    /**
     * Validates this scenario for profile consistency: the profiles of the first ("local")
     * instance are compared with those of the second enabled instance.
     */
    public Status validate() {
        // Only the first two enabled instances are compared, because the method returns after
        // checking the second. Profiles must have the same IDs in the same order. With zero or one
        // enabled instance the result is always a success.
        boolean local = true;
        Vector localProfiles = new Vector();
        Vector currentProfiles = null;

        Status status = null;
        for (Enumeration enumr = enabledInstanceScenarios.elements();
             enumr.hasMoreElements();) {
            InstanceScenario is = (InstanceScenario) enumr.nextElement();
            Enumeration profiles = is.getProfiles();
            // extract profiles from current instance
            currentProfiles = new Vector();
            while (profiles.hasMoreElements()) {
                AgentGroup prof = (AgentGroup) profiles.nextElement();
                // The first instance's profiles go into localProfiles; currentProfiles stays empty
                // for that instance.
                if (local) {
                    localProfiles.addElement(prof);
                } else {
                    currentProfiles.add(prof);
                }
            }
            // compare current profiles set with local profiles set
            if (!local) {
                // assume that there is a match, and then disprove it
                boolean profileMismatch = false;
                if (localProfiles.size() == currentProfiles.size()) {
                    for (int i = 0; i < localProfiles.size(); i++) {
                        AgentGroup localProfile =
                            (AgentGroup) localProfiles.elementAt(i);
                        AgentGroup currentProfile =
                            (AgentGroup) currentProfiles.elementAt(i);
                        if (!localProfile.getID().equals(currentProfile.getID())) {
                            profileMismatch = true;
                        }
                    }
                } else {
                    profileMismatch = true;
                }
                if (profileMismatch) {

                    // Create a pretty error message for this case
                    String err = "Profile mismatch in ";
                    err += "\"" + is.getInstanceInfo() + "\" and ";
                    err += "\"local\" instances:\n";
                    // local profiles
                    err += "\"local\" contains [";
                    for (int i = 0; i < localProfiles.size(); i++) {
                        err += ((AgentGroup)localProfiles.elementAt(i)).getID();
                        if (i < localProfiles.size() - 1) {
                            err += ",";
                        }
                    }
                    err += "] " ;
                    // current profiles
                    err += "\"" + is.getInstanceInfo() + "\" contains [";
                    for (int i = 0; i < currentProfiles.size(); i++) {
                        err += ((AgentGroup)currentProfiles.elementAt(i)).getID();
                        if (i < currentProfiles.size() - 1) {
                            err += ",";
                        }
                    }
                    err += "] " ;

                    // create fail status
                    status = new Status(false, "Profile mismatch", err);

                    return status;
                }
                status = new Status(true);
                return status;
            } else {
                // remember profiles of first instance (local)
                local = false;
            }
        }

        // success!
        status = new Status(true);
        return status;
    }


    /**
     * Interface methods implementation (ToolUsable)
     */
     public String getKeyValue(char key) {
         return null;
     }

     public Object getSpecific() {
         return this;
     }

     public boolean setFileAliasing(boolean arg) {
         return false;
     }

     /**
      * Interface methods implementation (Pasteable)
      * @return ClipboardItem
      */
     public ClipboardItem getClipboardCopy() {
          return new ScenarioClipboardItem(this);
      }

     /**
      * Interface methods implementation (Pasteable)
      * @param t Transferable
      * @return DataFlavor
      */
     public DataFlavor canPaste(Transferable t) {
         // Let ClipboardItem determine what formats are acceptable
         return (new ScenarioClipboardItem()).isCompatible(t);
     }

    /**
     * Notifies the configuration that this scenario has changed.
     *
     * @param dep Dependency
     * @param arg Object
     */
    public void dependencyChanged(Dependency dep, Object arg) {
       // Needs config to be set. Any change reported by the view is forwarded as a change of this
       // whole scenario.
       config.scenarioChanged(this);
    }

    ///////
    // Success indicator implementation

    public Boolean determineSuccess() {
        Boolean ret = null;

        // Every metric is applied even after one fails, since &= does not short-circuit. An empty
        // metrics vector yields TRUE. A null vector or a ClassCastException yields null, which
        // updateStatus records as ABORTED.
        try {
            // Needs config and its simulator to be set.
            SimulationOutput output = config.getSimulator().getOutput();

            if (metrics != null) {
                boolean success = true;
                for (int i = 0; i < metrics.size(); ++i) {
                    QOSMetric met;

                    met = (QOSMetric) metrics.elementAt(i);
                    met.apply(new LoadTestOutputImpl(output));
                    success &= met.getStatus();
                }

                ret = new Boolean(success);
            }
        }
        catch(ClassCastException e) {
            AppLogger.logException(e);
            AppLogger.showMessage(STR_CLASS_CAST_EXCEPTION);
            ret = null;
        }

        return ret;
    }

    public Vector getMetrics() {
        return metrics;
    }

    /**
     * The vector is kept as passed in, so later changes by the caller show up here and in what is
     * saved.
     */
    public void setMetrics(Vector metrics) {
        this.metrics = metrics;
    }

    public Vector getAllInstanceScenarios() {
        // A new vector, enabled instances first, then disabled ones. Changing it does not change
        // the scenario.
        Vector allInstanceScenarios = new Vector();
        allInstanceScenarios.addAll(enabledInstanceScenarios);
        allInstanceScenarios.addAll(disabledInstanceScenarios);
        return allInstanceScenarios;
    }
    
    public AgentSchedulerHpsLimit getMasterHpsThrottlingLimit() {
        InstanceScenario masterScenario = getInstanceScenario(InstanceInfo.createMasterInstance());
        AgentSchedulerHpsLimit hpsLimit = null;
        if (masterScenario != null) {
            SimpleStaticAgentScheduler masterScheduler = 
                (SimpleStaticAgentScheduler) masterScenario.getProfileScheduler().getAgentScheduler();
            hpsLimit = masterScheduler.getAgentSchedulerHpsLimit();
        } else {
            // Without an enabled master, a fresh default limit is returned and the case is logged.
            // This limit is not attached to any scheduler.
            hpsLimit = new AgentSchedulerHpsLimit();
            hpsLimit.setDefaultLimit();
            Log.firewallUnexpectedValue(masterScenario);
        }
        return hpsLimit;
    }
    
    public void setCommonHpsThrottlingLimit(AgentSchedulerHpsLimit limit) {
        // The limit values are copied into each scheduler's own limit object, for disabled
        // instances too, so an instance that is enabled later already has the common limit.
        for (InstanceScenario is : enabledInstanceScenarios ) {
            SimpleStaticAgentScheduler as = (SimpleStaticAgentScheduler)is.getProfileScheduler().getAgentScheduler();
            as.getAgentSchedulerHpsLimit().copy(limit);
        }
        
        for (InstanceScenario is : disabledInstanceScenarios ) {
            SimpleStaticAgentScheduler as = (SimpleStaticAgentScheduler)is.getProfileScheduler().getAgentScheduler();
            as.getAgentSchedulerHpsLimit().copy(limit);
        }
    }

}
