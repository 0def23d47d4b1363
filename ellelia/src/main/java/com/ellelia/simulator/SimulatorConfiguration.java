/*
 * Holds one load-test configuration: agent groups (profiles), simulator instances split between an
 * enabled and a disabled vector, named scenarios with a current index, output composites,
 * monitors, view and stop settings, and the component factory that supplies the prototype. The
 * attempt* methods change the configuration and then forward each change to every scenario, so
 * scenario contents follow the configuration's profiles and instances. writeOn and readFrom frame
 * writeExternal and readExternal, whose versioned switch reads older stream layouts.
 * updateChecksum reuses the same writer to feed a CRC32 for dirty tracking. A static field records
 * one shared current configuration, and a run-time pinger reports elapsed time to the current
 * scenario.
 */
package com.ellelia.simulator;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.monitor.Monitor;
import com.ellelia.monitor.deployable.MonitorDeploymentProcessor;
import com.ellelia.scripting.UserMethod;
import com.ellelia.simulator.api.Project;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.simulator.component.archive.ComponentArchive;
import com.ellelia.simulator.component.archive.ComponentArchiveException;
import com.ellelia.simulator.component.archive.ComponentArchiveLocation;
import com.ellelia.simulator.component.archive.ComponentArchiveProcessor;
import com.ellelia.simulator.component.archive.ComponentDeployment;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.output.composite.OutputComposite;
import com.ellelia.simulator.output.raw.RawOutputConfiguration;
import com.ellelia.simulator.output.view.AbstractOutputViewConfig;
import com.ellelia.simulator.qos.DeprecatedCustomMetric;
import com.ellelia.simulator.remote.RemoteConfiguration;
import com.ellelia.simulator.remote.def.DefaultRemoteConfiguration;
import com.ellelia.simulator.stop.StopMonitor;
import com.ellelia.simulator.view.AbstractViewConfig;
import com.ellelia.simulator.view.ResourceBundleManager;
import com.ellelia.snmp.SNMPAgent;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DirtyCheckable;
import com.ellelia.util.DirtyStatus;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NullOutputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

/**************************************************************************/
public class SimulatorConfiguration implements ParasoftExternalizable, DirtyCheckable, BaseLocationProvider, Branch, NamedObject, RunTimePingListener, ControlFactory, Project
{

   /** The serialization format version written by writeExternal */
   private static final int VERSION = 19;
    
   //set while the configuration is written by writeOn(out, toFile)
   private static boolean writeToFile = false;
   
   /**
    * Shared by every instance of the class: set by the constructors when setCurrent is true and by
    * setCurrentConfiguration, cleared by delete. The last configuration made current replaces the
    * previous one.
    */
   private static SimulatorConfiguration currentConfiguration;
   
   protected String name;
   protected BaseLocation baseLocation;
   
   protected DirtyStatus dirtyStatus = new DirtyStatus();

   protected ComponentFactory componentFactory;
   /**
    * Cleared at the start of readExternal and refilled from the stream; writeExternal stores it
    * whole. Apart from reading, entries are added only by callers through the live vector that
    * getComponentHistory returns.
    */
   protected Vector<String>componentHistory = new Vector<String>();
   
   protected SimulatorPreferences prefs = new SimulatorPreferences();
   
   protected SimOptions simOptions;
   protected License license;
   protected String theVersion;
   
   /**
    * Scenario elements whose names are kept unique by checkScenarioExists on add and rename;
    * currentScenarioIndex indexes into this vector.
    */
   protected Vector scenarios = new Vector();
   
   //the composites available for output
   protected Vector composites = new Vector();

   /**
    * Parent is set to this configuration in the constructor; readExternal replaces the whole
    * container for streams of version 7 and up.
    */
   protected MonitorContainer mtrCntr = new MonitorContainer();
   
   protected MonitorDeploymentProcessor monitorDeployment = new MonitorDeploymentProcessor();
   
   protected RemoteConfiguration remoteConfig;
   /**
    * Meaningful only while scenarios is non-empty. setCurrentScenario keeps it in range, removing
    * any scenario sets it back to 0, and readExternal takes the stored value as is.
    */
   protected int currentScenarioIndex = 0;
   /**
    * Not written by writeExternal, so a configuration read from a stream starts with false.
    */
   protected transient boolean allowPrototypeSelection = false;
   
   /**
    * AgentGroup elements; their names are what the scenarios are told about on add, remove and
    * rename.
    */
   protected Vector profiles = new Vector();
   /**
    * Enable and disable move an instance between this vector and disabledInstances;
    * getAllInstances lists this vector first.
    */
   protected Vector<Instance> enabledInstances = new Vector<Instance>();
   private Vector disabledInstances = new Vector();
   
   //name providers
   protected transient UniqueNameProvider profileNameProvider;
   /**
    * Built lazily by their getters and not serialized; each one reads the live collection whenever
    * it is asked for names.
    */
   protected transient UniqueNameProvider instanceNameProvider;
   protected transient UniqueNameProvider scenarioNameProvider;
   protected transient UniqueNameProvider compositeNameProvider;
   
   //view configuration (raw data output, result views)
   protected AbstractViewConfig viewConfig;
   protected AbstractOutputViewConfig outputViewConfig;
   protected RawOutputConfiguration rawOutputConfig = new RawOutputConfiguration();
   
   protected StopSequenceConfig stopSequenceConfig = new StopSequenceConfig();
   
   //decides when to stop the simulation
   protected StopMonitor stopMonitor;

   //reports the run time to runTimePing/runTimeStop
   protected RunTimePinger pinger;
   /**
    * Attached through setSimulator and may be null: startPinger needs it set, and scenarioChanged
    * is dropped while it is null.
    */
   protected Simulator sim;
   
   /**************************************************************************/
   public SimulatorConfiguration()
   {
      // setCurrent is false here, so the reflective construction in readFrom does not replace the
      // static current configuration.
      this(false);
   }

   /**************************************************************************/
   public SimulatorConfiguration(boolean setCurrent)
   {
      if (setCurrent) {
         currentConfiguration = this;
      }
      
      // Instances read later from a stream are built through this default remote configuration,
      // because writeExternal does not store the remote configuration.
      remoteConfig = new DefaultRemoteConfiguration();
      
      //set up the run time pinger
      pinger = new RunTimePinger();
      // Registering itself routes the pinger's callbacks to runTimePing and runTimeStop, which
      // forward them to the current scenario.
      pinger.addListener(this);
      
      mtrCntr.setParentBranch(this);
      // Replaced by readExternal, either from the stream (version 19) or rebuilt around a stored
      // user method (versions 9 to 18).
      stopMonitor = new StopMonitor(this);
      // Default options; the full constructor overwrites them and readExternal replaces them for
      // versions 13 and up.
      simOptions = new SimDefaultOptions();
   }
   
   public SimulatorConfiguration(SimRunnable prototype,
                                 License license, 
                                 SimOptions simOptions, 
                                 SimulatorPreferences prefs){
      
      // This convenience form always makes the new configuration the current one.
      this(prototype, license, simOptions, prefs, true);
   }
   
   /**************************************************************************/
   public SimulatorConfiguration(SimRunnable prototype,
                                 License license, 
                                 SimOptions simOptions, 
                                 SimulatorPreferences prefs,
                                 boolean setCurrent)
   {
      // Common setup runs first so the remote configuration, pinger and stop monitor exist before
      // reset builds default instances and scenarios.
      this(setCurrent);
      
      this.license = license;
      
      this.simOptions = simOptions;
      // With a null prototype componentFactory stays null, so getPrototype returns null and
      // canStart reports that no component is selected.
      if (prototype != null) {
         componentFactory = new ComponentFactory(prototype);
      }
      
      this.prefs = prefs;
      
      // reset reads license and simOptions, so both must be assigned before this call. With a null
      // license reset only logs an error and leaves profiles, instances and scenarios empty.
      reset();
   }

   /**************************************************************************/
   public String getName() {
      return name;
   }
   
   /**************************************************************************/
   public void setName(String name) {
      this.name = name;
   }
   
   /**
    * No UI control is built for the configuration itself; callers get null.
    */
   public Component createControl() {
      return null;
   }
   
   /**
    * A null parent makes the configuration the top of the branch tree; the monitor container is
    * given this object as its parent in the constructor.
    */
   public Branch getParentBranch() {
      return null;
   }

   public BaseLocation getBaseLocation() {
      // The fallback is a fresh BaseFile for a file named "dummy" under the install root, created
      // on each call and never stored. baseLocation itself stays null, so getProjectPath still
      // returns null.
      BaseLocation theBase = baseLocation;
      if (theBase == null || theBase.getURL() == null) {
         //fall back to a placeholder file under the install root
         theBase = new BaseFile(new File(App.getInstallRoot() + File.separator + "dummy"));
      }
      
      return theBase;
   }   
   
   public void setBaseLocation(BaseLocation baseLocation) {
      this.baseLocation = baseLocation;
   }

   /**************************************************************************/
   public void convertToAbsolute() {
      // Each output composite converts its own paths, in list order; the configuration holds no
      // paths of its own to convert.
      for (Iterator iter = composites.iterator(); iter.hasNext();) {
         OutputComposite comp = (OutputComposite) iter.next();
         comp.convertToAbsolute();
      }
   }
   
   /**************************************************************************/
   public void convertToRelative() {
      for (Iterator iter = composites.iterator(); iter.hasNext();) {
         OutputComposite comp = (OutputComposite) iter.next();
         comp.convertToRelative();
      }
   }
   
   /**************************************************************************/
   public String getProjectPath() {
      // Unlike getBaseLocation there is no fallback here: without a base location the result is
      // null.
      String projectPath = null;
      if (baseLocation != null) {
         projectPath = baseLocation.getIdentifier();
      }
      
      return projectPath;
   }
   
   /**************************************************************************/
   public String getRelativePath(String absolutePath) {
      String relativePath = null;
      if (baseLocation != null) {
         String projectPath = baseLocation.getIdentifier();
         // Resolved against the base location's identifier; the only difference from
         // getAbsolutePath is the true flag passed to FileUtil.resolveFileName. Both methods
         // return null when no base location is set.
         relativePath = FileUtil.resolveFileName(true, new File(projectPath), new File(absolutePath));
      }
      
      return relativePath;
   }

   /**************************************************************************/
   public String getAbsolutePath(String relativePath) {
      String absolutePath = null;
      if (baseLocation != null) {
         String projectPath = baseLocation.getIdentifier();
         absolutePath = FileUtil.resolveFileName(false, new File(projectPath), new File(relativePath));
      }
      
      return absolutePath;
   }

   /**************************************************************************/
   public void runTimePing(long runTime) {
      // Pinger callback: the elapsed run time goes only to the current scenario. With no scenarios
      // the ping is logged as an error and dropped.
      Scenario s = getCurrentScenario();
      if (s != null) {
         s.runTimePing(runTime);
      }
      else {
         Log.general().error("No current scenario");
      }
   }
   
   /**************************************************************************/
   public void runTimeStop() {
      // Same routing as runTimePing, for the end of a run.
      Scenario s = getCurrentScenario();
      if (s != null) {
         s.runTimeStop();
      }
      else {
         Log.general().error("No current scenario");
      }
   }

   /**************************************************************************/
   public void setSimulator(Simulator sim) {
      this.sim = sim;
   }

   /**************************************************************************/
   public Simulator getSimulator() {
      return sim;
   }
   
   /**************************************************************************/
   public void startPinger() {
      // Passes sim to the pinger, so setSimulator must be called before this.
      pinger.start(sim);
   }
   
   /**************************************************************************/
   public void stopPinger() {
      pinger.stop();
   }
   
   /**************************************************************************/
   public void addComposite(OutputComposite composite) {
      // No duplicate or name check is done here; names for new composites come from
      // getCompositeNameProvider. The composite is linked back to this configuration, as
      // readExternal also does for each composite it reads.
      composites.add(composite);
      composite.setConfiguration(this);
   }
   
   /**************************************************************************/
   public void removeComposite(OutputComposite composite) {
      // removeElement drops only the first element equal to the argument and does nothing when
      // none matches.
      composites.removeElement(composite);
   }
   
   /**************************************************************************/
   public Iterator getComposites() {
      return composites.iterator();
   }
   
   /**************************************************************************/
   public UniqueNameProvider getCompositeNameProvider() {
      // The anonymous provider calls getComposites on every request, so generated names account
      // for composites added after the provider was built.
      if (compositeNameProvider == null) {
         //used to generate names for new composites
         NamedObjectProvider nop = new NamedObjectProvider() {
            public Iterator getNamedObjects() { 
               return getComposites();
            }
         };
         compositeNameProvider = new UniqueNameProvider(nop);
      }
      return compositeNameProvider;
   }

   /**************************************************************************/
   public AbstractViewConfig getViewConfig() {
      return viewConfig;
   }
   
   /**************************************************************************/
   public void setViewConfig(AbstractViewConfig viewConfig) {
      this.viewConfig = viewConfig;
   }
   
   /**************************************************************************/
   public AbstractOutputViewConfig getOutputViewConfig() {
      return outputViewConfig;
   }
   
   /**************************************************************************/
   public void setOutputViewConfig(AbstractOutputViewConfig outputViewConfig) {
      this.outputViewConfig = outputViewConfig;
   }
   
   /**************************************************************************/
   public RawOutputConfiguration getRawOutputConfiguration() {
      return rawOutputConfig;
   }

   /**************************************************************************/
   public void setRawOutputConfiguration(RawOutputConfiguration rawOutputConfig) {
      this.rawOutputConfig = rawOutputConfig;
   }
   
   /**************************************************************************/
   public RemoteConfiguration getRemoteConfiguration() {
      return remoteConfig;
   }
   
   /**************************************************************************/
   public void setRemoteConfiguration(RemoteConfiguration remoteConfig) {
      // Rebuilds enabledInstances in the same order. LocalInstance entries are kept as they are,
      // and every other entry is replaced by a new instance that the new remote configuration
      // builds from the same InstanceInfo. disabledInstances are not rebuilt.
      this.remoteConfig = remoteConfig;
      
      //need to make sure we replace active remote instances with 
      //the right type
      Vector copy = new Vector(enabledInstances);
      // The copy taken just above is needed because the vector being iterated is cleared and
      // refilled.
      enabledInstances.removeAllElements();
      
      for (Iterator iter = copy.iterator(); iter.hasNext();) {
         Instance inst = (Instance) iter.next();
         if (inst instanceof LocalInstance) {
            enabledInstances.addElement(inst);
         }
         else { 
            Instance newInst = remoteConfig.getRemoteInstance(inst.getInfo(),
                                                              this);
            enabledInstances.addElement(newInst);
         }
      }
   }

   /**************************************************************************/
   public boolean getAllowPrototypeSelection() {
      return allowPrototypeSelection;
   }
   
   /**************************************************************************/
   public void setAllowPrototypeSelection(boolean state) {
      this.allowPrototypeSelection = state;
   }

   /**************************************************************************/
   public StopMonitor getStopMonitor() {
      return stopMonitor;
   }
 
   /**************************************************************************/
   public StopSequenceConfig getStopSequenceConfig() {
      return stopSequenceConfig;
   }
   
   /**************************************************************************/
   public void setStopSequenceConfig(StopSequenceConfig stopSequenceConfig) {
      this.stopSequenceConfig = stopSequenceConfig;
   }
   
   /**************************************************************************/
   public void reset() {
      // license.getMaxAgents is needed below to size the default scenarios.
      if (license == null) {
         Log.general().error("No LoadTest license in the Configuration");
         return;
      }
      
      try {
         Vector defaultProfiles = new Vector();
         // setProfiles removes every existing profile, each getting beforeRemoveFromConfig, then
         // adds the single default profile and gives its name to any scenarios still present.
         defaultProfiles.add(AgentGroupFactory.createDefaultProfile(this));
         setProfiles(defaultProfiles);
         
         // Enabled instances are reset to the master LocalInstance alone; disabledInstances are
         // left as they were.
         enabledInstances.removeAllElements();
         LocalInstance localInst = new LocalInstance(InstanceInfo.createMasterInstance(), this);
         enabledInstances.add(localInst);
         
         Vector defaultScenarios = new Vector();
         ScenarioFactory factory = new ScenarioFactory();
         defaultScenarios.addAll(factory.createDefaultScenarios(this,
                                                                license.getMaxAgents()));

         // setScenarios removes the old scenarios and adds the defaults. A duplicate name throws
         // and lands in the catch below, which logs it. Steps already done stay done, and no
         // checksum is stored.
         setScenarios(defaultScenarios);

         //add the qos metrics to the created scenarios
         for (Iterator iter = scenarios.iterator(); iter.hasNext();) {
            Scenario scenario = (Scenario) iter.next();
            // Each default scenario receives the metrics returned by simOptions.getQOSMetrics().
            scenario.setMetrics(simOptions.getQOSMetrics());
         }
         
         // The first default scenario becomes the current one.
         currentScenarioIndex = 0;
         // Stores the checksum of the freshly reset state in dirtyStatus as its reference value.
         updateChecksum();
      }
      catch (SimulatorConfigurationException e) {
         Log.general().error(e.getMessage(), e);
      }
   }
   
   /**************************************************************************/
   public void setProfiles(Vector newProfiles) throws SimulatorConfigurationException {
      // A copy is iterated because attemptRemoveProfile removes from profiles. An exception from
      // an add leaves the profiles added before it in place.
      Vector tempVec = new Vector(profiles);
      //remove all and then add
      for (Iterator iter = tempVec.iterator(); iter.hasNext();) {
         AgentGroup profile = (AgentGroup) iter.next();
         attemptRemoveProfile(profile);
      }
      
      for (Iterator iter = newProfiles.iterator(); iter.hasNext();) {
         AgentGroup profile = (AgentGroup) iter.next();
         attemptAddProfile(profile);
      }
   }
   
   /**************************************************************************/
   public void setScenarios(Vector newScenarios) throws SimulatorConfigurationException {
      // Identity check: if the argument were getScenarios() itself, the removal loop would empty
      // it before the add loop reads it.
      if (scenarios != newScenarios) {
         Vector tempVec = new Vector(scenarios);
         //remove all and then add
         for (Iterator iter = tempVec.iterator(); iter.hasNext();) {
            Scenario scenario = (Scenario) iter.next();
            // Each removal also sets currentScenarioIndex to 0.
            attemptRemoveScenario(scenario);
         }
         
         for (Iterator iter = newScenarios.iterator(); iter.hasNext();) {
            Scenario scenario = (Scenario) iter.next();
            // attemptAddScenario throws on a name already present, including a name repeated
            // inside newScenarios; scenarios added before the throw remain.
            attemptAddScenario(scenario);
         }
      }
   }
   
   /**************************************************************************/
   public DirtyStatus getDirtyStatus() {
      return dirtyStatus;
   }
   
   /**************************************************************************/
   public void updateChecksum() {
      try {
         // The configuration is serialized through a CheckedOutputStream over a NullOutputStream.
         // The bytes are discarded and only the CRC32 value is kept, so nothing is written to
         // disk.
         CRC32 crc = new CRC32();
         SerializationOutput out = new ObjectSerializationOutputStream(
                                              new CheckedOutputStream(new NullOutputStream(), crc));
         try {
            // Uses writeOn without the file flag, so isWriteToFile stays false. Writing also runs
            // resetProfilePrototypes through writeExternal.
            writeOn(out);
         }
         finally {
            // Closed in finally so a failed write still releases the stream. The IOException then
            // reaches the catch, and the previous checksum is kept.
            out.close();
         }
         
         dirtyStatus.setChecksum(crc.getValue());
      }
      catch (IOException e) {
         Log.general().error("Error calculating checksum.", e);
      }
   }
   
   /**************************************************************************/
   public boolean isDirty() {
      // Dirty state is decided by DirtyStatus, given this configuration; the checksum it holds is
      // the one stored by updateChecksum.
      return dirtyStatus.isDirty(this);
   }

   /**************************************************************************/
   public SimRunnable getPrototype() {
      // Returns null when there is no factory. When the factory has no component yet, reset is
      // tried; if it throws, the error is logged and getComponent is returned anyway, possibly
      // null.
      SimRunnable prototype = null;
      if (componentFactory != null) {
         if (componentFactory.getComponent() == null) {
            try {
               componentFactory.reset();
            }
            catch (ComponentArchiveException e) {
               Log.general().error(e);
            }
         }
         prototype = componentFactory.getComponent();
      }

      return prototype;
   }
   
   /**************************************************************************/
   public ComponentFactory getComponentFactory() {
      return componentFactory;
   }

   /**************************************************************************/
   public void setComponentFactory(ComponentFactory componentFactory) {
      this.componentFactory = componentFactory;
      
      // Agent groups hold their own prototypes, so they are reset after the factory changes.
      resetProfilePrototypes();
   }
   /**************************************************************************/
   public void resetProfilePrototypes() {
      for (Iterator i = profiles.iterator(); i.hasNext();) {
        AgentGroup ag = (AgentGroup)i.next(); 
        
        if (ag.getAgentCreator() != null) {
           // Groups without an agent creator are skipped. The getPrototype result is discarded;
           // the call is made only for its effect on the creator.
           ag.getAgentCreator().resetPrototype();
           ag.getAgentCreator().getPrototype();
        }
      }
   }
   /**************************************************************************/
   /** 
    * Get the history of any component changes.
    */
   public Vector<String> getComponentHistory() {
     // The live vector is returned, so changes made by callers are written out with the
     // configuration.
     return componentHistory; 
   }
   
   /**************************************************************************/
   public SimulatorPreferences getPreferences() {
      return prefs;
   }
   
   /**************************************************************************/
   public void setPreferences(SimulatorPreferences prefs) {
      this.prefs = prefs;
   }

   /**************************************************************************/
   public License getLicense() {
      return license;
   }
   
   /**************************************************************************/
   public void setLicense(License l) {
      this.license = l;
   }
   
   /**************************************************************************/
   public String getVersion() {
      return theVersion;
   }

   /**************************************************************************/
   public void setVersion(String version) {
      theVersion = version;
   }
   
   /**************************************************************************/
   public UniqueNameProvider getScenarioNameProvider() {
      // Same lazy pattern as the composite provider, reading getScenarios on each request.
      if (scenarioNameProvider == null) {
         //used to generate names for new scenarios
         NamedObjectProvider nop = new NamedObjectProvider() {
            public Iterator getNamedObjects() { 
               return getScenarios().iterator();
            }
         };
         scenarioNameProvider = new UniqueNameProvider(nop);
      }
      return scenarioNameProvider;
   }

   /**************************************************************************/
   public Scenario getScenario(String name) {
      // Linear search by exact name; returns the first match or null.
      for (Enumeration enumr = scenarios.elements(); enumr.hasMoreElements();) {
         Scenario sc = (Scenario) enumr.nextElement();
         if (sc.getName().equals(name)) {
            return sc;
         }
      }
      return null;
   }
   
   /**************************************************************************/
   public Vector getScenarios() {
      return scenarios;
   }
   
   /**************************************************************************/
   public void setCurrentScenario(int index) {
      // Out-of-range values are logged and the previous index is kept. With three scenarios, 3 and
      // -1 are rejected and 2 is accepted.
      if (index >= 0 && index < scenarios.size()) {
         currentScenarioIndex = index;
      }
      else {
         Log.general().error("Attempt to set an inexistent current Scenario" + String.valueOf(index));
      }
   }
   
   /**************************************************************************/
   public void setCurrentScenario(Scenario scenario) {
      // Matches by identity, not equals, so only the exact object held in scenarios is accepted.
      // Otherwise the index is unchanged and an error is logged.
      for (int i = 0; i < scenarios.size(); i++) {
         if (scenario == scenarios.elementAt(i)) {
            currentScenarioIndex = i;
            return;
         }
      }
      Log.general().error("Attempt to set current Scenario that is not in the Configuration");
   }
   
   /**************************************************************************/
   public Scenario getCurrentScenario() {
      // Returns null when there are no scenarios; otherwise the element at currentScenarioIndex,
      // which throws if that index is out of range.
      if (scenarios.size() > 0) {
         return (Scenario) scenarios.elementAt(currentScenarioIndex);
      }
      return null;
   }
   
   /**************************************************************************/
   public int getCurrentScenarioIndex() {
      return currentScenarioIndex;
   }
   
   /**************************************************************************/
   public void attemptAddScenario(Scenario newScenario) throws SimulatorConfigurationException {
      // The name check comes first, so a duplicate leaves the scenario neither linked nor added.
      checkScenarioExists(newScenario.getName());
      newScenario.setConfiguration(this);
      scenarios.add(newScenario);
   }
   
   /**************************************************************************/
   public void attemptRemoveScenario(Scenario scenario) {
      //the current scenario is reset to the first one
      scenarios.remove(scenario);
      // The reset happens even when the scenario was not in the vector or was not the current one.
      currentScenarioIndex = 0;
   }
   
   /**************************************************************************/
   public void attemptRenameScenario(Scenario scenario, String newName) throws SimulatorConfigurationException {
      // The check includes the scenario being renamed, so renaming a scenario to its own name
      // throws.
      checkScenarioExists(newName);
      scenario.setName(newName);
   }
   
   /**************************************************************************/
   protected void checkScenarioExists(String name) throws SimulatorConfigurationException {
      for (Enumeration enumr = scenarios.elements(); enumr.hasMoreElements();) {
         Scenario s = (Scenario) enumr.nextElement();
         if (s.getName().equals(name)) {
            throw new SimulatorConfigurationException("Scenario" + " " + name + " " + 
                                                      "already exists.");
         }
      }
   }

   /**************************************************************************/
   public void scenarioChanged(Scenario s) {
      // Dropped silently when no simulator is attached.
      if (sim != null) {
         sim.scenarioChanged(s);
      }
   }
   
   /**************************************************************************/
   public Status validate() {
      //only the current scenario is validated
      Status status = null;
      // Without a current scenario a failed Status is returned rather than null.
      Scenario scenario = getCurrentScenario();
      if (scenario != null) {
         status = scenario.validate();
      }
      else {
         status = new Status(false, 
                             "No current scenario",
                             "No current scenario");
      }
      return status;
   }
   
   /**************************************************************************/
   /**
    * Checks whether the current scenario can run under the license.
    */
   public Status checkAgainstLicense() {
      Status status = null;
      // There are three outcomes. No license gives the localized no-license message, and no
      // scenario gives a failed Status. Otherwise the current scenario decides against the
      // license.
      if (license != null) {
         Scenario scenario = getCurrentScenario();
         if (scenario != null) { 
            status = scenario.canRun(license);
         } 
         else { 
            status = new Status(false,
                                "No current scenario",
                                "No current scenario");
         }
      } 
      else {
         status = new Status(false, 
                             STR_NO_LOAD_TEST_LICENSE);
      }
      return status;
   }
   
   /**************************************************************************/
   public UniqueNameProvider getInstanceNameProvider() {
      // Names are drawn from the InstanceInfo of every instance, enabled and disabled.
      if (instanceNameProvider == null) {
         NamedObjectProvider nop = new NamedObjectProvider() {
            public Iterator getNamedObjects() { 
               //iterates the InstanceInfo of every instance
               return new Iterator() {
                  // getAllInstances returns a new vector, so each request iterates a snapshot.
                  // remove() affects only that copy, never the configuration.
                  private Iterator iter = getAllInstances().iterator();
                  public boolean hasNext() {
                     return iter.hasNext();
                  }

                  public Object next() {
                     Instance inst = (Instance) iter.next();
                     return inst.getInfo();
                  }

                  public void remove() {
                     iter.remove();
                  }
               };
            }
         };
         instanceNameProvider = new UniqueNameProvider(nop);
      }
      return instanceNameProvider;
   }
   
   /**************************************************************************/
   public Vector<Instance> getActiveInstances() {
      // Returns the live vector, not a copy; callers' changes alter the configuration.
      return enabledInstances;
   }

   /**************************************************************************/
   public LocalInstance getLocalInstance() {
     // Scans every enabled instance and keeps the last LocalInstance seen; returns null when none
     // is enabled.
     LocalInstance li = null;
     for(Enumeration enumr = getActiveInstances().elements();
         enumr.hasMoreElements();) {
       Instance i = (Instance)enumr.nextElement();
       if (i instanceof LocalInstance) {
         li = (LocalInstance)i;
       }
     }
     return li;
    }
   /**************************************************************************/
   private Instance findInstance(InstanceInfo ii) {
      return resolveInstanceFromVector(ii, getAllInstances());
   }
   
   /**************************************************************************/
   public Instance getActiveInstance(InstanceInfo ii) {
      return resolveInstanceFromVector(ii, enabledInstances);
   }

   /**************************************************************************/
   private Instance getInactiveInstance(InstanceInfo ii) {
      return resolveInstanceFromVector(ii, disabledInstances);
   }
   
   /**************************************************************************/
   private Instance resolveInstanceFromVector(InstanceInfo ii, Vector instances) {
      Instance match = null;
      
      for (Iterator iter = instances.iterator(); iter.hasNext();) {
         Instance inst = (Instance) iter.next();
         if (inst.getInfo().equals(ii)) {
            match = inst;
            break;
         }
      }
      
      return match;
   }
   
   /**************************************************************************/
   public InstanceInfo getInstance(String searchID) {
      // Matches InstanceInfo.toString() against searchID over enabled, then disabled instances;
      // the first match wins.
      for (Enumeration enumr = getInstancesEnumeration(getAllInstances());
           enumr.hasMoreElements();) {
         InstanceInfo ii = (InstanceInfo) enumr.nextElement();
         if (ii.toString().equals(searchID)) {
            return ii;
         }
      }

      return null;
   }
   
   /**************************************************************************/
   public Vector getAllInstances() {
      // Builds a new vector on each call, enabled instances first, then disabled ones.
      Vector allInstances = new Vector();
      allInstances.addAll(enabledInstances);
      allInstances.addAll(disabledInstances);
      return allInstances;
   }
   
   /**************************************************************************/
   public Enumeration getInstances() {
      return getInstancesEnumeration(enabledInstances);
   }

   /**************************************************************************/
   public Enumeration getDisabledInstances() {
      return getInstancesEnumeration(disabledInstances);
   }

   /**************************************************************************/
   public Enumeration getInstancesEnumeration(Vector instances) {
      // Wraps the given vector without copying and yields each element's InstanceInfo rather than
      // the Instance.
      return new Enumeration() {
         private Enumeration enumr = instances.elements();
         
         public boolean hasMoreElements() {
            return enumr.hasMoreElements();
         }
         
         public Object nextElement() {
            Instance inst = (Instance) enumr.nextElement();
            return inst.getInfo();
         }
      };
   }
   
   /**************************************************************************/
   public Vector getInstanceIDs() {
      return getInstanceIDsFromVector(enabledInstances);
   }
   
   /**************************************************************************/
   public Vector getAllInstanceIDs() {
      return getInstanceIDsFromVector(getAllInstances());
   }
   
   /**************************************************************************/
   public Vector getInstanceIDsFromVector(Vector instances) {
      // IDs come out in the vector's order.
      Vector instanceIDs = new Vector();
      for (Iterator i = instances.iterator(); i.hasNext();) {
         instanceIDs.addElement(((Instance)i.next()).getID());
      }
      return instanceIDs;
   }
   
   /**************************************************************************/
   public void attemptAddInstance(InstanceInfo ii) throws SimulatorConfigurationException  {
      attemptAddInstance(ii, AgentRunnerFactory.createAgentRunner());
   }

   /**************************************************************************/
   public void attemptAddInstance(InstanceInfo ii, AgentRunner runner) throws SimulatorConfigurationException {
      //if this exists in the config, then don't add it
      if (getInstance(ii.toString()) != null) {
	 // The duplicate test uses toString() over all instances, so a disabled instance with the same
	 // string also blocks the add.
	 throw new SimulatorConfigurationException(ii.toString() + " " + "is already in the configuration");
      }

      // The new instance's type comes from the remote configuration, and it always joins the
      // enabled set. Every scenario then gets the InstanceInfo.
      Instance instance = remoteConfig.getRemoteInstance(ii, this);
      enabledInstances.add(instance);

      //add this instance to all the existing scenarios
      for( int i = 0 ; i < scenarios.size() ;  i++ ) {
         Scenario scenario = (Scenario)scenarios.elementAt( i );
         scenario.addInstance( ii );      
      }
   }

   /**************************************************************************/
   public void attemptDisableInstance(InstanceInfo ii)  {
      // The stored info and the passed ii are both flagged disabled, since they can be distinct
      // objects that are equal under equals.
      Instance instance = getActiveInstance(ii);
      
      if (instance != null)
      {
         enabledInstances.removeElement(instance);
         disabledInstances.addElement(instance);
         instance.getInfo().setEnabled(false);
         ii.setEnabled(false);
      }

      // Scenarios are told in any case, even when no active instance matched.
      for( int i = 0 ; i < scenarios.size() ;  i++ ) {
         Scenario scenario = (Scenario)scenarios.elementAt( i );

         scenario.attemptDisableInstance( ii );      
      }
   }

   /**************************************************************************/
   public void attemptEnableInstance( InstanceInfo ii ) {
      // Mirror of attemptDisableInstance: moves the instance from disabled to enabled and flags
      // both infos enabled.
      Instance instance = getInactiveInstance(ii);
      
      if (instance != null) {
         disabledInstances.removeElement(instance);
         enabledInstances.addElement(instance);
         instance.getInfo().setEnabled(true);
         ii.setEnabled(true);
      }

      for( int i = 0 ; i < scenarios.size() ;  i++ ) {
         Scenario scenario = (Scenario)scenarios.elementAt( i );

         scenario.attemptEnableInstance( ii );      
      }
   }
   
   /**************************************************************************/
   public void attemptRemoveInstance(InstanceInfo ii) throws SimulatorConfigurationException  {
      // The vector is chosen by the passed ii.isEnabled(), not by where the instance was found.
      Instance inst = findInstance(ii);
      if (inst != null) {
         if (ii.isEnabled()) {
            enabledInstances.remove(inst);
         }
         else {
            disabledInstances.remove(inst);
         }
      }
      
      //scenarios are not told whether the instance is enabled or disabled
      for( int i = 0 ; i < scenarios.size() ;  i++ ) {
         Scenario scenario = (Scenario)scenarios.elementAt( i );
         
         // Scenarios are processed in order, and the first failure throws. By then the instance is
         // already out of the configuration's vectors, and earlier scenarios are already updated.
         Status status = scenario.attemptRemoveInstance(ii);
         if (!status.isSuccess()) {
            throw new SimulatorConfigurationException(status.getErrSummary());
         }
      }
   }

   /**************************************************************************/
   public void attemptRenameInstance(InstanceInfo ii, String newHost, int newPort)
      throws SimulatorConfigurationException {    
      // The new host and port are set on a copy, so ii keeps its old values for the lookups below.
      InstanceInfo candidateInstance = new InstanceInfo(ii);
      candidateInstance.setQuietly(newHost, newPort);
      
      //if this exists in the config, then don't add it
      if (getInstance(candidateInstance.toString()) != null) {
         // The candidate's string must be free and the old one must be present; both are checked
         // over enabled and disabled instances before anything changes.
         throw new SimulatorConfigurationException(candidateInstance.toString() + " " + "is already in the configuration.");
      }

      //if this does not exist in the config, then cannot rename it
      if (getInstance(ii.toString()) == null) {
         throw new SimulatorConfigurationException(ii.toString() + " " + "is not in the configuration.");
      }
      
      // The enabled flag on ii picks the vector to edit.
      if (ii.isEnabled()) {
         renameInstanceInVector(enabledInstances, ii, candidateInstance);
      }
      else {
         renameInstanceInVector(disabledInstances, ii, candidateInstance);
      }

      for( int i = 0 ; i < scenarios.size() ;  i++ ) {
         Scenario scenario = (Scenario)scenarios.elementAt( i );
         
         // Same order as removal: the first failing scenario throws after the configuration's
         // vector has already been edited.
         Status status = scenario.attemptRenameInstance(ii, newHost, newPort);
         if (!status.isSuccess()) {
            throw new SimulatorConfigurationException(status.getErrSummary());
         }
      }   
   }
   
   /**************************************************************************/
   public void updateInstanceProperties(InstanceInfo ii) {
     // Copies the exec mode to the configuration's InstanceInfo and to every InstanceScenario, in
     // every scenario, whose info has the same ID. Nothing changes when the lookup finds no
     // instance.
     InstanceInfo configii = getInstance(ii.getID());
      
      if (configii != null) {
        configii.setExecMode(ii.getExecMode());
        for (Iterator scenarioIter = scenarios.iterator(); scenarioIter.hasNext();) {
          Scenario scenario = (Scenario) scenarioIter.next();
          for (Iterator instanceIter = scenario.getAllInstanceScenarios().iterator(); instanceIter.hasNext();) {
            InstanceScenario is = (InstanceScenario )instanceIter.next();
            InstanceInfo curii = is.getInstanceInfo();
            if (curii.getID().equals(ii.getID())) {
              curii.setExecMode(ii.getExecMode());
            }
          }
        }
      }
    }
   
   /**************************************************************************/
   private void renameInstanceInVector(Vector instVec, InstanceInfo oldInfo, InstanceInfo newInfo) {
      // Drops the first instance whose info equals oldInfo, then appends a replacement that the
      // remote configuration builds from newInfo. The renamed instance therefore moves to the end
      // of the vector, which changes its getInstanceSerial value.
      for (Iterator iter = instVec.iterator(); iter.hasNext();) {
         Instance inst = (Instance) iter.next();
         if (inst.getInfo().equals(oldInfo)) {
            iter.remove();
            break;
         }
      }
      
      instVec.add(remoteConfig.getRemoteInstance(newInfo, this));
   }

   /**************************************************************************/
   public int getInstanceCount() {
      // Counts enabled instances only.
      return enabledInstances.size();
   }

   /**************************************************************************/
   public int getInstanceSerial( Instance inst ) {
      // Identity search over enabled instances. The loop does not stop early, so the last matching
      // index is returned, or -1 when there is none. With enabled [local, a, b], b gives 2; a
      // disabled instance gives -1.
      int rval = -1;
      
      for( int i=0; i<enabledInstances.size(); ++i) {
         if( enabledInstances.elementAt( i ) == inst ) {
            rval = i;
         }
      }
      
      return( rval );
   }

   /**************************************************************************/
   public UniqueNameProvider getProfileNameProvider() {
      // Same lazy pattern, reading getProfiles on each request.
      if (profileNameProvider == null) {
         //used to generate names for new profiles
         NamedObjectProvider nop = new NamedObjectProvider() {
            public Iterator getNamedObjects() { 
               return getProfiles().iterator();
            }
         };
         profileNameProvider = new UniqueNameProvider(nop);
      }
      return profileNameProvider;
   }
   
   /**************************************************************************/
   public AgentGroup getProfile(String searchID) {
      // Compares the argument with each group's name, not its ID; returns the first match or null.
      for (Enumeration enumr = profiles.elements(); enumr.hasMoreElements();) {
         AgentGroup ag = (AgentGroup) enumr.nextElement();
         if (ag.getName().equals(searchID)) {
            return ag;
         }
      }
      return null;
   }
   
   /**************************************************************************/
   public Vector getProfiles() {
      return profiles;
   }

   /**************************************************************************/
   public Vector getProfileIDs() {
      // Lists all profiles in order, disabled ones included; getEnabledProfileIDs below skips
      // disabled groups.
      Vector profileIDs = new Vector();
      for (Iterator i = profiles.iterator(); i.hasNext();) {
         profileIDs.addElement(((AgentGroup)i.next()).getID());
      }
      return profileIDs;
   }
   
   /**************************************************************************/
   public Vector getEnabledProfileIDs() {
       Vector profileIDs = new Vector();
       for (Iterator i = profiles.iterator(); i.hasNext();) {
         AgentGroup agentGroup = (AgentGroup)i.next();
         if (!agentGroup.isDisabled()) {
           profileIDs.addElement(agentGroup.getID());
         }
       }
       return profileIDs;
    }
   
   /**************************************************************************/
   public void attemptAddProfile(AgentGroup profile) throws SimulatorConfigurationException {
      // Looks up profile.getID() among the profile names. When it is absent, the group is appended
      // and each scenario is given its name. Otherwise nothing changes and an exception is thrown.
      if (getProfile(profile.getID()) == null) {
         profiles.add(profile);
         //update agents in scenarios
         for (Enumeration enumr = scenarios.elements(); enumr.hasMoreElements();) {
	         Scenario s = (Scenario)enumr.nextElement();
	         s.addProfile(profile.getName());
         }
      }
      else {
	 throw new SimulatorConfigurationException( "Profile" + " " + profile.getID() + " " + "is already in the configuration." );
      }
   }
    
   /**************************************************************************/
   public void attemptRemoveProfile(AgentGroup profile) throws SimulatorConfigurationException {
      // Null is rejected before any notification. The group is notified and scenarios drop its
      // name even if it was not in profiles.
      if (profile == null) throw new IllegalArgumentException();
      //notify of removal
      profile.beforeRemoveFromConfig();
   
      profiles.removeElement(profile);
      for (Enumeration enumr = scenarios.elements(); enumr.hasMoreElements();) {
         Scenario s = (Scenario)enumr.nextElement();
         s.removeProfile(profile.getName());
      }
   }

   /**************************************************************************/
    /**
    * Attempt to modify Profile. Works for name change also as long as the new
    * name doesn't already exist.
    * 
    * @param prototype Prototype profile config
    * @param oldID old profile name
    * @param newID new profile name
    */
   public void attemptModifyProfile( AgentGroup prototype, String oldID, String newID)
      throws SimulatorConfigurationException {
      // Both lookups run before any change. When newID is free, the group is renamed and notified;
      // when oldID is missing, only an error is logged, and scenarios are told to rename in either
      // case. A newID equal to oldID finds the group itself and throws.
      AgentGroup agToRename = getProfile(oldID);
      AgentGroup agWithNewName = getProfile(newID);
      if (agWithNewName == null) {
         if (agToRename != null) {
            agToRename.setName(newID);
            
            agToRename.afterRenameInConfig(oldID, newID);
         }
         else {
            String NL_ERR = "Profile " + oldID + "not found.";
            Log.general().error(NL_ERR);
         }
         
         //keep the profile names in the scenarios in sync
         for (Enumeration enumr = scenarios.elements(); enumr.hasMoreElements();) {
           Scenario s = (Scenario)enumr.nextElement();
           s.renameProfile(oldID, newID);
         }
      } 
      else {
         throw new SimulatorConfigurationException("Profile" + " " + newID + " " + "is already in the configuration.");
      }
   }
   
   /**************************************************************************/
   private static final String STR_NO_LOAD_TEST_LICENSE = ResourceBundleManager.getString("no.load.test.license");
   /**
    * Localized messages are fetched once, when the class is initialized.
    */
   private static final String STR_CONFIG_ERROR = ResourceBundleManager.getString("config.error");
   private static final String STR_NO_PROFILES_IN_CONFIG = ResourceBundleManager.getString("no.profiles.in.config");
   private static final String STR_NO_ENABLED_PROFILES = ResourceBundleManager.getString("no.enabled.profiles");
   private static final String STR_LOAD_TEST_CONFIGURATION = 
       ResourceBundleManager.getString("load.test.configuration");
   private static final String STR_LOAD_TEST_COMPONENT_NOT_SELECTED = 
       ResourceBundleManager.getString("load.test.component.not.selected");
   /**
    * Returns null when the configuration can start, otherwise the first message found; the
    * component check comes before the profile checks. getPrototype may reset the component factory
    * as a side effect.
    */
   public String canStart() {
      if (getPrototype() == null) {
         return STR_LOAD_TEST_COMPONENT_NOT_SELECTED;
      }
      
      return validateProfiles();
   }

   /**************************************************************************/
   public String validateProfiles() {
      // There are three failures: no profiles, no enabled profile, or the first enabled group
      // whose validate() returns a message. For example, two groups that are both disabled give
      // the config error followed by the no-enabled-profiles message.
      Enumeration enumr = getProfiles().elements();
      if (enumr.hasMoreElements()) {
         int numEnabledAgents = 0;
         while (enumr.hasMoreElements()) {
            AgentGroup ag = (AgentGroup) enumr.nextElement();
            //only care about the start of enabled agent groups
            if (!ag.isDisabled()) {
               //before we check things, we set the context
               ag.getAgentCreator().getPrototype().getContext().put("agent.group", ag);
               // validate() runs after the group is stored under "agent.group" in its prototype's
               // context. Validation stops at the first error, so later groups are not checked.
               String errorMsg = ag.validate();
               if (errorMsg != null) {
                  return errorMsg;
               }
               numEnabledAgents++;
            }
         }

         // Reached only after every enabled group has validated.
         if (numEnabledAgents <= 0) {
            return STR_CONFIG_ERROR + "\n" +
                   STR_NO_ENABLED_PROFILES;
         }

      }
      else {
         return STR_CONFIG_ERROR + "\n" + STR_NO_PROFILES_IN_CONFIG;
      }
      return null;
   }

   /**************************************************************************/
   public MonitorContainer getMonitorContainer() {
      return mtrCntr;
   }
   
   /**************************************************************************/
   public void setMonitorContainer(MonitorContainer mtrCntr) {
      this.mtrCntr = mtrCntr;
   }
   
   /**************************************************************************/
   public MonitorDeploymentProcessor getMonitorDeploymentProcessor() {
      return monitorDeployment;
   }

   /**************************************************************************/
   public void beforeStart() {
      //calls beforeStart in the prototype of each profile
      for( int i=0; i < profiles.size(); ++i) {
         // Every profile is called, disabled ones included, and each prototype receives an event
         // with the same code.
         AgentGroup profile = (AgentGroup)profiles.elementAt( i );

         SimRunnable prototype = profile.getAgentCreator().getPrototype();
         prototype.simCallback( new SimEvent( 1002 ));
      }
   }

   /**************************************************************************/
   public void afterStop() {
      //calls afterStop in the prototype of each profile
      for( int i=0; i < profiles.size(); ++i) {
         AgentGroup profile = (AgentGroup)profiles.elementAt( i );

         SimRunnable prototype = profile.getAgentCreator().getPrototype();
         // Same loop as beforeStart with another event code; the monitor container is notified
         // after all profiles.
         prototype.simCallback( new SimEvent( 1003 ));
      }

      mtrCntr.afterStop();
   }
   
   /**************************************************************************/
   public void onProjectSave() {
      //notifies the prototype of the save
      SimRunnable prototype = getPrototype();
      // Only the component prototype from getPrototype is notified, not each profile's prototype;
      // nothing happens when there is none.
      if( prototype != null ) {
         prototype.simCallback( new SimEvent( 1006 ));
      }
   }

   /**************************************************************************/
   public void redeployComponent() {
      // Needs componentFactory to be non-null; readExternal calls this only after reading one. The
      // default deployment from the preferences is used unless the factory holds an archive
      // location, in which case that archive's deployment replaces it.
      ComponentArchiveProcessor proc = null;
      ComponentDeployment cd = null;
      ComponentArchiveLocation caLoc = null;
      
      try {
         // get the default deployment
         proc = new ComponentArchiveProcessor();

         cd = proc.getDefaultDeployment(prefs.getComponentPrefs());
        
        // get the current location of the component in the configuration
         caLoc = componentFactory.getComponentArchiveLocation();
         if(caLoc != null) {
           cd = proc.deployArchive(new ComponentArchive(caLoc), prefs.getComponentPrefs());
         }
         // A usable deployment is installed, linked to this configuration, and the factory is
         // reset. A null deployment, like an archive error below, drops the factory; getPrototype
         // then returns null and canStart reports no component.
         if(cd != null) {
            componentFactory.setComponentDeployment(cd);
            componentFactory.setConfiguration(this);
            componentFactory.reset();
         } else {
           componentFactory = null;
         }
      } catch (ComponentArchiveException e) {
         // Falls back to the exception's class name when the exception carries no message.
         String message = e.getMessage() == null ? e.getClass().getName() : e.getMessage();
         AppLogger.showMessage(ResourceBundleManager.getString("error.loading.component",
                                                               new Object[] {message}));
         
         // error loading the plugin, mark the Component Factory as null
         componentFactory = null;
      }
   }
   
   /**************************************************************************/
   public synchronized void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException {
      // Work that needs the scenarios, which are read last, is deferred through this Runnable.
      Runnable afterSerialization = null;
     
      // Cleared before the version is read, so both history storage formats fill an empty vector.
      componentHistory.removeAllElements();
      // Fields are stored newest first, so each case reads its own field and falls through to the
      // older ones. A version 12 stream reads disabled instances, the stop user method,
      // composites, the monitor container, view config, raw and output view configs, profiles and
      // enabled instances. It then reads the prototype after the switch and finally the scenarios.
      int version = in.readIntVersion();
      //each version falls through to read the fields of all older versions
      switch (version) {
      case 19:
         // Only version 19 stores the whole stop monitor; versions 9 to 18 rebuild it in case 9
         // from a stored user method.
         stopMonitor = StopMonitor.readFrom(in, this);
      case 18:
         // Streams below version 18 keep the StopSequenceConfig created with the object.
         stopSequenceConfig = StopSequenceConfig.readFrom(in);
      case 17:
         // From version 17 the history is one UTF list; versions 15 and 16 stored a count followed
         // by strings, read in case 15.
         in.readUTF("componentHistory", componentHistory);
      // From version 16 a presence flag precedes the stored prototype here; older streams hold it
      // without a flag, after the switch.
      case 16:
         //the stored prototype is read and discarded
         if (in.readBoolean("prototype")) SimRunnable.readFrom(in);
         
      case 15:
         //older versions stored the component history as a sized list
         if (version < 17) {
            
         	int size = in.readInt("componentHistorySize");
         	for (int i = 0; i < size; i++) componentHistory.add(in.readUTF("componentHistory"));
         }
      
      case 14:
         if (in.readBoolean("componentFactory")) {
            // The factory just read is redeployed at once, which may replace its deployment or set
            // componentFactory back to null.
            componentFactory = ComponentFactory.readFrom(in, this);
            
            // redeploy the component
            redeployComponent();
         }
         
      case 13:
         // Streams below version 13 keep the options set at construction.
         simOptions = SimOptions.readFrom(in);
         
      case 12:
         // Every disabled instance read is flagged disabled and built through the current remote
         // configuration, which for a freshly constructed object is the default one.
         disabledInstances.removeAllElements();
         int size = in.readInt("disabledInstancesSize");
         for (int i = 0; i < size; ++i) {
            InstanceInfo ii = InstanceInfo.readFrom(in);
            ii.setEnabled(false);
            
            disabledInstances.add(remoteConfig.getRemoteInstance(ii, this));
         }
                  
      case 11:
      case 10:
         //version 10 stored a deprecated custom metric, added to the scenarios once they are read
         if (version == 10) {
            // Only version 10 carries this metric; version 11 reads nothing in this case. The
            // metric is extracted now but added to the scenarios only after they are read.
            final DeprecatedCustomMetric deprecatedQos = DeprecatedCustomMetric.extractDeprecatedMetric(UserMethod.readFrom(in, this));
            afterSerialization = new Runnable() {
               public void run() {
                  addToScenarios(deprecatedQos);
               }
            };
         }
      case 9:
         //before version 19 only the stop user method was stored
	if (version < 19) {
             // For versions 9 to 18 the stop monitor is rebuilt around the stored user method,
             // replacing the one from construction; older streams keep that one.
             UserMethod stopMethod = UserMethod.readFrom(in, this);
             stopMonitor = new StopMonitor(this);
             stopMonitor.setUserMethod(stopMethod);
	}
      case 8:
         // size is reused for each counted list. The composites are replaced and linked back to
         // this configuration.
         size = in.readInt("compositesSize");
         composites.removeAllElements();
         for (int i = 0; i < size; i++) {
            OutputComposite composite = OutputComposite.readFrom(in);
            composite.setConfiguration(this);
      	    composites.addElement(composite);
         }
         
      case 7:
         // From version 7 the whole monitor container is stored; older streams keep the
         // constructed container and fill it with SNMP agents in case 5.
         mtrCntr = MonitorContainer.readFrom(in, this);
      case 6:
         if (in.readBoolean("viewConfig")) {            
            // When the flag is false the previous viewConfig, null for a new object, remains.
            viewConfig = AbstractViewConfig.readFrom(in);
         }
      
      case 5:
         //versions before 7 stored the SNMP agents here
         if (version < 7) {
         	mtrCntr.removeAll( 0 );
         	size = in.readInt("snmpAgentsSize");
            for (int i = 0; i < size; i++) {
               // Each agent is read as a generic Monitor and cast, so a stored monitor of another
               // type throws ClassCastException.
               SNMPAgent agent = (SNMPAgent) Monitor.readFrom(in, null);
               mtrCntr.addMonitor(agent);
            }
         }
          
      case 4:
         if (in.readBoolean("rawOutputConfig")) {
            // Optional, as for viewConfig; without the flag the RawOutputConfiguration created
            // with the object remains.
            rawOutputConfig = RawOutputConfiguration.readFrom(in);
         }
         
      case 3:
         if (in.readBoolean("outputViewConfig")) {
            outputViewConfig = AbstractOutputViewConfig.readFrom(in);
         }
      
      case 2:
         profiles.removeAllElements();
         size = in.readInt("profilesSize");
         for (int i = 0; i < size; ++i) {
            // Each group read is linked back to this configuration before it is added.
            AgentGroup ag = AgentGroup.readFrom(in);
            ag.setConfiguration(this);
            profiles.add(ag);
         }
         
         enabledInstances.removeAllElements();
            size = in.readInt("enabledInstancesSize");
            for (int i = 0; i < size; ++i) {
               InstanceInfo ii = InstanceInfo.readFrom(in);

               // The master instance always becomes a LocalInstance; the others go through the
               // remote configuration. Unlike disabled instances, the enabled flag is left as
               // stored.
               if (ii.isMasterInstance()) {
                  //short cutting the remote config here
                  enabledInstances.add(new LocalInstance(ii, this));
               }
               else { 
                  enabledInstances.add(remoteConfig.getRemoteInstance(ii, this));
               }
            }

      // Version 1 stores none of the fields above; its stream continues directly with the
      // prototype and the scenarios.
      case 1:
         break;
      default:
         // Any version outside 1 to 19 is rejected here, after componentHistory has been cleared
         // but before anything else is read.
         throw new UnsupportedVersion(version);
        }//switch
      
      // Streams older than version 16 store the prototype unconditionally at this point.
      if(version < 16) {
        //the stored prototype is read and discarded
        SimRunnable.readFrom(in);
      }
     
      // Scenarios are replaced, and each one is linked back before the next is read.
      scenarios.removeAllElements();
      int size = in.readInt("scenariosSize");
      for (int i = 0; i < size; ++i) {
         Scenario scenario = Scenario.readFrom(in);
         scenario.setConfiguration(this);
         scenarios.add(scenario);

         //version 1 kept profiles and instances in the scenarios; take them from the first one
         if (i == 0 && version == 1) {
            // Version 1 has no configuration-level profiles or instances, so they are copied from
            // the first scenario; later scenarios do not change them.
            profiles.removeAllElements();
            for (Enumeration enumr = scenario.getProfiles(); enumr.hasMoreElements();) {
               profiles.add(enumr.nextElement());
            }
            
            enabledInstances.removeAllElements();
               Enumeration enumr = scenario.getInstances();
               while (enumr.hasMoreElements()) {
                  InstanceInfo ii = (InstanceInfo) enumr.nextElement();
                  
                  if (ii.isMasterInstance()) {
                     //short cutting the remote config here
                     enabledInstances.add(new LocalInstance(ii, this));
                  }
                  else { 
                     enabledInstances.add(remoteConfig.getRemoteInstance(ii, this));
                  }
               }
         }
      }
      // Read after the scenarios and used as is, with no range check against their count.
      currentScenarioIndex = in.readInt("currentScenarioIndex");
      
      if (afterSerialization != null) {
         // Runs only for version 10 streams, now that every scenario exists.
         afterSerialization.run();
      }
   }


   /**************************************************************************/
   //synchronized so that reading and writing do not overlap
   public synchronized void writeExternal(SerializationOutput out) throws IOException {
      // The write order must match the case 19 path of readExternal field for field. Adding a
      // field means raising VERSION and adding a new case at the top of the switch.
      out.writeIntVersion(VERSION);
      
      // stopMonitor is written without a null check; it is set by the constructor and by
      // readExternal.
      stopMonitor.writeOn(out);
      stopSequenceConfig.writeOn(out);         
      
      out.writeUTF(componentHistory, "componentHistory");
      //the prototype itself is not stored
      out.writeBoolean(false, "prototype");
      
      // Optional objects are written as a boolean presence flag followed by the object, matching
      // the readBoolean checks on reading.
      if (componentFactory != null) {
        out.writeBoolean(true, "componentFactory");
        componentFactory.writeOn(out);
      }
      else {
        out.writeBoolean(false, "componentFactory");
      }      
      
      simOptions.writeOn(out);      

      // Only the InstanceInfo is stored for each instance; readExternal rebuilds the Instance
      // objects through the remote configuration.
      out.writeInt(disabledInstances.size(), "disabledInstancesSize");
      for (int i = 0; i < disabledInstances.size(); i++) {
        InstanceInfo ii = ((Instance) disabledInstances.elementAt(i)).getInfo();
        ii.writeOn(out);
      }
      
      out.writeInt(composites.size(), "compositesSize");
      for (int i = 0; i < composites.size(); i++) {
        OutputComposite composite = (OutputComposite) composites.elementAt(i);
        composite.writeOn(out);
      }
      
      mtrCntr.writeOn(out);
      
      if (viewConfig != null) {
        out.writeBoolean(true, "viewConfig");
        viewConfig.writeOn(out);         
      }
      else {
        out.writeBoolean(false, "viewConfig");
      }
      
      if (rawOutputConfig != null) {
        out.writeBoolean(true, "rawOutputConfig");
        rawOutputConfig.writeOn(out);
      }
      else {
        out.writeBoolean(false, "rawOutputConfig");
      }
      
      if (outputViewConfig != null) {
        out.writeBoolean(true, "outputViewConfig");
        outputViewConfig.writeOn(out);
      }
      else {
        out.writeBoolean(false, "outputViewConfig");
      }
      
      // Runs on every write, including the checksum pass in updateChecksum, so saving and
      // checksumming both reset the profiles' prototypes.
      resetProfilePrototypes();
      
      out.writeInt(profiles.size(), "profilesSize");
      for (int i=0; i<profiles.size(); ++i){
        AgentGroup ag = (AgentGroup)profiles.elementAt(i);
        ag.writeOn(out);
      }
      
      // Enabled instances go after profiles, while disabled instances go before composites,
      // mirroring the read order.
      out.writeInt(enabledInstances.size(), "enabledInstancesSize");
      for (int i = 0; i < enabledInstances.size(); i++) {
        InstanceInfo ii = enabledInstances.elementAt(i).getInfo();
        ii.writeOn(out);
      }
      
      out.writeInt(scenarios.size(), "scenariosSize");
      for (int i=0; i<scenarios.size(); ++i){
        Scenario scenario = (Scenario)scenarios.elementAt(i);
        scenario.writeOn(out);
      }
      
      // Written last, after the scenarios it indexes.
      out.writeInt(currentScenarioIndex, "currentScenarioIndex");
   }

   /**************************************************************************/
   public static SimulatorConfiguration readFrom(SerializationInput in,
                                                 BaseLocation base,
                                                 SimulatorPreferences prefs)
      throws IOException, ClassNotFoundException {
      SimulatorConfiguration sc = null;
      // The stream carries the concrete class name, so a subclass is restored as that subclass
      // through its no-argument constructor.
      in.startClass();
      String className = in.readClassName();
      try {
         // The no-argument constructor does not make the result current and leaves license null.
         // Any failure, including a class that is not a SimulatorConfiguration, becomes an
         // IOException carrying only the message.
         sc = (SimulatorConfiguration) Class.forName(className).newInstance();
         // Preferences must be set before readExternal because redeployComponent, which runs while
         // reading, reads the component preferences.
         sc.setPreferences( prefs);// this won't get saved in serialization.
      }
      catch (Exception e) {
         throw new IOException(e.getMessage());
      }
      sc.setBaseLocation(base);
      sc.readExternal(in);
      in.endClass();
      return sc;
   }

   /**************************************************************************/
   public void writeOn(SerializationOutput out) throws IOException {
      // The framing mirrors readFrom: class start, class name, body, class end.
      out.startClass(this);
      out.writeClassName();
      writeExternal(out);
      out.endClass();
   }
   
   /**************************************************************************/
   public void writeOn(SerializationOutput out, boolean toFile) throws IOException {
      try {
         // The static flag is visible through isWriteToFile to code that runs during the write.
         // The finally block resets it to false even when writing fails; being static, it is
         // shared by all configurations.
         writeToFile = toFile;
         writeOn(out);
      }
      finally {
         writeToFile = false;
      }
   }

   /**************************************************************************/
   /**
    * Returns the localized configuration label.
    * 
    * @see Object#toString()
    */
   @Override
   public String toString() {
      // Every configuration returns the same localized label, not its name.
      return STR_LOAD_TEST_CONFIGURATION;
   }
   
   /**************************************************************************
    * loop through all the scenarios and (re)add the deprecated custom metric
    * 
    * @param  deprecatedQos
    *         the Deprecated Custom Metric to be added to all Scenarios
    */
   private void addToScenarios(DeprecatedCustomMetric deprecatedQos) {
      // A null metric is ignored; otherwise the same object is appended to each scenario's
      // metrics.
      if (deprecatedQos != null) {
         for (Iterator iter = scenarios.iterator(); iter.hasNext();) {
            Scenario s = (Scenario) iter.next();
            s.getMetrics().addElement(deprecatedQos);
         }
      }
   }
   public static boolean isWriteToFile() {
     return writeToFile;
   }
   /**
    * Sets the flag directly, without the reset that writeOn(out, toFile) performs.
    */
   public static void writeToFile(boolean state) {
    writeToFile = state;
   }
   public static SimulatorConfiguration getCurrentConfiguration() {
     return currentConfiguration;
   }
   public static void setCurrentConfiguration(SimulatorConfiguration config) {
     currentConfiguration = config;
   }
   /**
    * Clears only the static reference; the configuration object itself is left untouched.
    */
   public static void delete() {
     currentConfiguration = null;
   }
   
   public SimOptions getSimOptions()
   {
	   return simOptions;
   }
}
