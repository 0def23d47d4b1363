package com.ellelia.simulator;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.Pasteable;
import com.ellelia.simulator.api.JobCounter;
import com.ellelia.simulator.api.PrivateContext;
import com.ellelia.simulator.api.ProfileRunnableMap;
import com.ellelia.simulator.api.ProfileRunnableMapProvider;
import com.ellelia.simulator.api.SimEvent;
import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.ProfileSnapshot;
import com.ellelia.simulator.view.AgentGroupView;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

/**
 * An <code>AgentGroup</code> is the internal object
 * representing a Profile. Each Profile has unique name (id), an
 * <code>AgentCreator</code> object and run status fields.
 * The instances are grouped inside a {@link SimulatorConfiguration}
 * instance representing the loaded simulation "implementation".
 */

public class AgentGroup extends Observable implements ParasoftExternalizable,
	NamedObject, Pasteable, ControlFactory, JobCounter, ProfileRunnableMapProvider
{
	public static final String NL_DEFAULT_PROFILE = "Default";
	private static final String NL_PROFILE = "Profile";
	private static final String NL_PROFILE_QUOTE = NL_PROFILE + " '";
	private static final String NL_CONFIG_ERROR = "' configuration error:\n";

	private static final int DEFAULT_HIT_INVOCATION_MODE = 0;
	private static final int DEFAULT_OPERATION_MODE = 0;
	private static final int DEFAULT_RANDOMIZATION_TYPE = 1;

	private static final int version = 7;

	// Cycles per second used in operation mode 0
	protected static int agentsCyclePerSec = 20;

	/**
	 * Only groups whose cycle settings are computed afterwards use the new rate. Existing groups
	 * keep theirs until setOperationMode runs again.
	 */
	public static void setAgentsCyclePerSec(int cycle) {
		agentsCyclePerSec = cycle;
	}
	/**
	 * Returns the number of cycles per second used in operation mode 0.
	 * @return cycles per second used in operation mode 0.
	 */
	public static int getAgentsCyclePerSec() {
		return agentsCyclePerSec;
	}

	// Cycles per second used in operation mode 1
	protected static int hitsCyclePerSec = 1;

	public static void setHitsCyclePerSec(int cycle) {
		hitsCyclePerSec = cycle;
	}
	public static int getHitsCyclePerSec() {
		return hitsCyclePerSec;
	}

	// length of a single cycle, in ms
	protected long cycle;
	protected int cyclesPerSec;

	/**
	 * Unique identifier for the Profile.
	 */
	protected String id;

	/**
	 * Operation mode in which the <code>AgentGroup</code> is working.
	 */
	protected int operationMode = DEFAULT_OPERATION_MODE;

	/**
	 * Method used to add randomization to scheduling event times
	 * for HPS mode Profiles.
	 */
	protected int randomizationType = DEFAULT_RANDOMIZATION_TYPE;

	/**
	 * Method used to control throughput for HPS mode Profiles.
	 */
	protected int hitInvocationMode = DEFAULT_HIT_INVOCATION_MODE;

	/**
	 * Relative Profile priority.
	 */
	protected int priority = 1;
	/**
	 * Class that creates and configures Agent instances
	 * that should run on the Profile.
	 */
	protected AgentCreator agentCreator;
	protected AgentGroupRunner agentGroupRunner;

	/**
	 * Whether the Profile is disabled.
	 */
	protected boolean disabled = false;

	/**
	 * A reference to the LocalInstance that the Profile is attached to.
	 */
	protected LocalInstance manager;

	/**
	 * Agents waiting for invocation.
	 */
	protected PriorityQueue waitingAgents = new PriorityQueue();

	/**
	 * All Agent instances on the Profile.
	 */
	protected Vector<Agent> allAgents = new Vector<Agent>();
	protected long agentID = 0;
	protected int hpsCycleMeter = 0;
	protected int[] hitTable = null;

	protected transient SimulatorConfiguration config;

	protected transient ProfileSnapshot snapshot;

	protected long lastHit;

	protected JobMeter jobMeter = new JobMeter();

	protected ProfileRunnableMap profileRunnableMap = new ProfileRunnableMap();

	public AgentGroup() {
		this(NL_PROFILE);
	}

	public AgentGroup(String id) {
		this(id, null, null);
	}

	public AgentGroup(String id, final AgentCreator factory, SimulatorConfiguration conf) {
		this.id = id;
		// With a null factory, agentCreator and config stay null, and methods that use
		// agentCreator throw NullPointerException.
		if (factory != null) {
			agentCreator = factory;
			this.config = conf;
			factory.setAgentGroup(this);
			this.agentCreator = factory;
		}
		setCyclesPerSec(agentsCyclePerSec);
	}

	/**
	 * Notifies Profile' agentCreator to handle the event.
	 */
	public void beforeRemoveFromConfig() {
		SimEvent event = new SimEvent(1);
		event.getPrivateContext().put("agent.group.id", getName());
		// With a null prototype the removal callback is skipped.
		if(agentCreator.getPrototype() != null) {
			agentCreator.getPrototype().simCallback(event);
		}
	}

	/**
	 * Notifies the Profile' agentCreator to handle the event.
	 * @param oldName Old Profile' name.
	 * @param newName New Profile' name.
	 */
	public void afterRenameInConfig(String oldName, String newName) {
		SimEvent event = new SimEvent(2);
		event.getPrivateContext().put("agent.group.id", newName);
		event.getPrivateContext().put("old.agent.group.id", oldName);
		agentCreator.getPrototype().simCallback(event);
	}

	/**
	 * Sets a SimulatorConfiguration this group belongs to.
	 * @param config SimulatorConfiguration this group belongs to.
	 */
	public void setConfiguration(SimulatorConfiguration config) {
		this.config = config;
	}

	/**
	 * Returns a SimulatorConfiguration this group belongs to.
	 * @return SimulatorConfiguration this group belongs to.
	 */
	public SimulatorConfiguration getConfiguration() {
		return config;
	}

	public String getName() {
		return id;
	}

	public void setName(String name) {
		id = name;
		setChanged();
		notifyObservers();
	}

	public Component createControl() {
		return new AgentGroupView(this);
	}

	public PriorityQueue getAgentQueue() {
		return waitingAgents;
	}

	public com.ellelia.simulator.AgentRunner getRunner() {
		return manager.getRunner();
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	protected void setCyclesPerSec(int rate) {
		cyclesPerSec = rate;
		// Integer division, so 20 per second gives 50 ms, 1 gives 1000 ms and 3 gives 333 ms. A
		// rate of 0 throws ArithmeticException. Each call replaces hitTable with a zeroed array.
		cycle = 1000 / rate;
		hitTable = new int[rate];
	}

	/**
	 * Returns the length of a single cycle in ms.
	 *
	 * @return length of a single cycle in ms.
	 */
	public long getCycle() {
		return cycle;
	}

	public int getOperationMode() {
		return operationMode;
	}

	public long getLastHit() {
		return lastHit;
	}

	public void setLastHit(long lastHit) {
		this.lastHit = lastHit;
	}
	/**
	 * Sets the operation mode and correct cycle parameters (cyclesPerSec)
	 * according to the changes in operationMode private variable.
	 *
	 * @param mode requested operation mode.
	 */
	public void setOperationMode(int mode) {
		// A mode outside 0..1 changes neither operationMode nor the cycle settings.
		if(mode >= 0 && mode <= 1) {
			this.operationMode = mode;
		}

		switch(mode) {
		case 0:
			setCyclesPerSec(agentsCyclePerSec);
			break;
		case 1:
			setCyclesPerSec(hitsCyclePerSec);
			break;
		default:
			break;
		}

	}

	public int getRandomizationType() {
		return randomizationType;
	}

	public void setRandomizationType(int type) {
		randomizationType = type;
	}

	public int getHitInvocationMode() {
		return hitInvocationMode;
	}

	public void setHitInvocationMode(int mode) {
		hitInvocationMode = mode;
	}

	/**
	 * Returns the Profile' priority.
	 * @return The Profile' priority.
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Sets priority of the Profile.
	 * @param priority The Profile' priority.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Returns the AgentCreator of the Profile.
	 *
	 * @return The AgentCreator assigned to the Profile.
	 */
	public AgentCreator getAgentCreator() {
		return agentCreator;
	}

	public void setAgentCreator(AgentCreator agentCreator) {
		// Clears the group reference on the old creator's prototype before switching. Both old and
		// new creators must be non-null.
		this.agentCreator.getPrototype().getContext().put("agent.group", null);
		this.agentCreator = agentCreator;
		this.agentCreator.getPrototype().getContext().put("agent.group", this);
	}

	public AgentGroupRunner getAgentGroupRunner() {
		return agentGroupRunner;
	}

	public void setAgentGroupRunner(AgentGroupRunner runner) {
		agentGroupRunner = runner;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public synchronized void jobStarted(String jobID) {
		jobMeter.jobStarted(jobID);
	}

	public void setManager(LocalInstance manager) {
		this.manager = manager;
	}

	public LocalInstance getManager() {
		return manager;
	}

	public ProfileRunnableMap getProfileRunnableMap() {
		return profileRunnableMap;
	}

	/**
	 * Returns whether the instance is a default one (profile id is
	 * equal to NL_DEFAULT_PROFILE).
	 *
	 * @return True if the Profile is a default one.
	 */
	public boolean isDefault() {
		return id.equals(NL_DEFAULT_PROFILE);
	}

	public boolean equals(Object other) {
		// Equality and hash depend only on id. Renaming a group stored in a hash-based collection
		// leaves it under the old hash.
		if(other instanceof AgentGroup) {
			return ((AgentGroup)other).getID().equals(id);
		}
		return false;
	}

	public int hashCode() {
		return id.hashCode();
	}


	/**
	 * returns a ProfileSnapshot instance for all agents on the group.
	 *
	 * @see  com.ellelia.simulator.monitor.ProfileSnapshot
	 * @return ProfileSnapshot an object describing a Profile state at a given moment
	 */
	public ProfileSnapshot getSnapshot() {
		ProfileSnapshot snap = new ProfileSnapshot(id);
		// Requires agentGroupRunner to be set.
		synchronized(agentGroupRunner.mutex) {
			snap.setAgentCount(allAgents.size());
			Iterator iter = allAgents.iterator();
			while(iter.hasNext()) {
				Agent a = (Agent)iter.next();
				snap.addAgentSnapshot(a.getSnapshot());
			}
		}
		// The meter is replaced after each snapshot, so a snapshot reports only jobs since the
		// previous one.
		synchronized(this) {
			snap.setJobMeter(jobMeter);
			jobMeter = new JobMeter();
		}
		return snap;
	}

	public int getAgentCount() {
		return allAgents.size();
	}

	/**
	 * Checks the Agent Creator of the Profile and
	 * returns null if no error was detected.
	 *
	 * If an error is detected during a canRun method invocation, an error
	 * is reported by this method and Agent Creator is not allowed to run.
	 *
	 * @return null if there is no error or an error description
	 * if agent creator was unable to run.
	 */
	public String validate() {
		PrivateContext pc = new PrivateContext();
		pc.put("agent.group", this);
		pc.put("agent.group.id", getName());
		String errorStr = agentCreator.getPrototype().canRun(pc);
		if(errorStr != null) {
			// For example, id "Web" gives "Profile 'Web' configuration error:" followed by a
			// newline and the creator's text.
			return NL_PROFILE_QUOTE + id + NL_CONFIG_ERROR + errorStr;
		}
		return null;
	}

	/**
	 * Paces sending requests so that only a number of agents equal to
	 * scheduledAgents parameter are currently running.
	 *
	 * Implements algorithm for VU mode. The method iterates through the
	 * queue of waiting Agents and invokes them.
	 *
	 * If scheduledAgents is bigger than the number of currently active agents,
	 * the old agents that remained in the queue are updated and placed
	 * within runner's queue again.
	 *
	 * @throws InterruptedException Exception thrown when Thread has experienced one (such as inside sleep method).
	 * @param scheduledAgents Number of agents that should be currently invoked.
	 */
	public void runAgentsControlled(int scheduledAgents) throws InterruptedException {
		Agent expired;
		VuModeHpsThrottle throttle = agentGroupRunner.getVuModeHpsThrottle();
		Agent head = (Agent)waitingAgents.getHead();
		// Stops when the queue is empty, the head agent cannot be invoked yet, or the throttle
		// refuses.
		while(head != null && head.canInvoke() && throttle.canInvokeAgent()) {
			expired = dequeueAndRun(0);
			if(expired != null) {
				// A finished agent is replaced only while fewer agents exist than scheduled and
				// the manager allows creation. The replacement inherits from the finished agent,
				// and only an invocation counts toward the throttle.
				if(scheduledAgents > allAgents.size() && manager.allowCreateAgent(operationMode)) {
					Agent replacementAgent = create();
					replacementAgent.inherit(expired);
					manager.getRunner().runAgent(replacementAgent);
					throttle.agentInvoked();
				}
			} else {
				throttle.agentInvoked();
			}
			head = (Agent)waitingAgents.getHead();
		}
		// Wakes every ready semaphore, including those of other groups.
		Iterator ready = manager.getRunner().getReadySemaphores().iterator();
		AgentRunnerSemaphore sem;
		while(ready.hasNext()) {
			sem = (AgentRunnerSemaphore)ready.next();
			synchronized(sem) {
				sem.notifyAll();
			}
		}
		// Agents left in the queue after this pass get state 1.
		markWaitingAgents();
	}

	/**
	 * Removes all the completed Agents from the Profile.
	 */
	public synchronized void clearFinishedAgents() {
		synchronized(agentGroupRunner.mutex) {
			Iterator i = allAgents.iterator();
			Agent a;
			while(i.hasNext()) {
				a = (Agent)i.next();
				// Removal goes through the iterator to avoid ConcurrentModificationException.
				// onRemove runs after removal.
				if(a.done()) {
					i.remove();
					a.onRemove();
				}
			}
		}
	}

	/**
	 * Invokes n active Agents in a pool, where n is an integer
	 * equal to the delays array length.
	 *
	 * A delay table size is equal to the number of hits invocations, and
	 * not to the cycle length (evaluated against Profile cycle).
	 *
	 * @return number of Agents that were invoked.
	 */
	public int invokeActiveAgents() {
		long[] delays = agentGroupRunner.getInvocationDelays(this);
		return invokeActiveAgents(delays);
	}

	/**
	 * For each element on the delay array notifies a single ready Agent
	 * of this Profile.
	 *
	 * A delay table size is equal to the number of hits invocations, and
	 * not to the cycle length (evaluated against Profile cycle).
	 *
	 * @param delays Array of ms delays; its length limits the number of invoked Agents.
	 * @return number of Agents that were invoked.
	 */
	protected int invokeActiveAgents(long[] delays) {
		int schedHits = delays.length;
		int actualHits = 0;
		synchronized(manager.mutex) {
			RealTimeAgent rtAgent = null;
			Iterator ready = manager.getRunner().getReadySemaphores().iterator();
			AgentRunnerSemaphore sem;
			// Only the array length matters here; the delay values are not used. Each woken agent
			// takes one slot.
			while(ready.hasNext() && actualHits < schedHits) {
				sem = (AgentRunnerSemaphore)ready.next();
				rtAgent = (RealTimeAgent) sem.getCurrentAgent();
				// The current agent on every ready semaphore must be a RealTimeAgent, or the cast
				// throws. Only agents of this group are woken.
				if(rtAgent.getGroup() == this) {
					// Cleared before notifying, so the same semaphore is not counted again.
					sem.setReady(false);
					synchronized(sem) {
						sem.notifyAll();
						actualHits++;
					}
				}
			}
		}
		return actualHits;
	}

	/**
	 * Builds the array to pass delays for the runInvocationsControlled method,
	 * picks the last hit time to calculate the ms for the first hit in the
	 * array and advances the last hit to the next one on the delay table.
	 *
	 * @param msPerHit Number of ms for the request (hit).
	 * @param stopped If the run has been stopped to throttle the scheduler.
	 * @return time in ms until this method should be called again.
	 */
	public long runTimePerHit(long msPerHit, boolean stopped) throws InterruptedException {
		long newInterval;
		long timeTillNextCall = 100; // ... till next call of this method. 10 times per second by default just in case...
		Randomizer r = null;
		// A Randomizer is used only for types 1 and 2. Other types pass null to getNextRand.
		if(randomizationType == 2 || randomizationType == 1) {
			r = Randomizer.cachedInstance(msPerHit);
		}
		long curTime = manager.getRunTimeMs();
		// A non-positive msPerHit schedules nothing and only sets the 100 ms recall.
		if(msPerHit > 0) {
			// If msPerHit is at most 500 ms, work with a delay table covering up to one second
			if(msPerHit <= 500) {
				newInterval = 0;
				// Covers up to one second past the last scheduled hit. If lastHit is behind, the
				// full second is used. If it is 300 ms ahead, 700 ms is used. If it is a second or
				// more ahead, nothing is scheduled.
				if (curTime >= lastHit) {
					newInterval = 1000;
				} else if(curTime < lastHit && lastHit < curTime + 1000) {
					newInterval = 1000 - (lastHit - curTime);
				}
				if(newInterval > 0) {
					// one delay per hit within the interval
					int count = (int) (newInterval / msPerHit) + 1;
					long[] delays = new long[count];
					long offset = 0;
					for(int i = 0; i < count; i++) {
						delays[i] = lastHit + offset - curTime;
						offset += agentGroupRunner.getNextRand(r, msPerHit, randomizationType);
					}
					lastHit += offset;
					runInvocationsControlled(delays, stopped);
				}
				// we have 2x coverage, therefore we only pace this at half the interval
				timeTillNextCall = 500;
			} else {
				// if its over 500ms (a long period, then pace out the
				// calls instead of using a delay array.
				long timeBuffer = 100; // guarantee we've hit by 0.1 s.
				msPerHit = agentGroupRunner.getNextRand(r, msPerHit, randomizationType);
				// lastHit 0 means no hit since reset, so the first hit runs at once with delay 0.
				if (lastHit == 0) {
					lastHit = curTime;
					runInvocationsControlled(new long[1], stopped);
				} else if (curTime > lastHit + msPerHit - timeBuffer) {
					// if we've hit or passed the end of last interval, update the next hit time
					long nextHit = lastHit + msPerHit;
					runInvocationsControlled(new long[] {(nextHit - curTime)}, stopped);
					lastHit = nextHit;
				}
			}
		}
		return timeTillNextCall;
	}

	/**
	 * Implements throughput algorithm for the hps mode.
	 *
	 * @throws InterruptedException Exception thrown when Thread has experienced one (such as inside sleep method).
	 * @param delays An array of delays in milliseconds.
	 * @param stopped If true, no additional Agents are created.
	 */
	public void runInvocationsControlled(long[] delays, boolean stopped) throws InterruptedException {
		// The runner must be a ConstThreadsAgentRunner, or this cast throws ClassCastException.
		int queuedHits = ((ConstThreadsAgentRunner)manager.getRunner()).getQueuedAgents(this);
		int schedHits = delays.length;
		// Agents already parked on ready semaphores are woken first. Queued agents follow, and new
		// agents are created only for hits still uncovered.
		int actualHits = invokeActiveAgents(delays);
		Agent head = (Agent)waitingAgents.getHead();
		while(head != null && actualHits < schedHits) {
			// A non-null result is a finished agent that was removed, so it does not count as a
			// hit.
			if(dequeueAndRun(delays[actualHits]) == null) {
				actualHits++;
			}
			head = (Agent)waitingAgents.getHead();
		}
		if(!stopped) {
			// Hits already queued in the runner are subtracted, so they are not duplicated by new
			// agents.
			schedHits = schedHits - queuedHits;
			// creating allowed number of additional agents
			Agent extraAgent;
			// The delays.length bound keeps delays[actualHits] in range.
			while(actualHits < schedHits && delays.length > actualHits && manager.allowCreateAgent(operationMode)) {
				extraAgent = create();
				if(extraAgent instanceof RealTimeAgent) {
					((RealTimeAgent)extraAgent).setInvocationDelay(delays[actualHits]);
				}
				manager.getRunner().runAgent(extraAgent);
				actualHits++;
			}
		}
		markWaitingAgents();
		hpsCycleMeter++;
	}

	protected void markWaitingAgents() {
		waitingAgents.apply(new PriorityQueueWorker() {
			// Marks each agent still queued as AGENT_STATE_WAITING.
			public void workOn(Object o) {
				if(o instanceof Agent) {
					((Agent)o).setState(Agent.AGENT_STATE_WAITING);
				}
			}
		});
	}

	/**
	 * Dequeues waiting agent.
	 * If it is active, assigns delay from the delay table and runs waiting
	 * Agent, if not active deletes the Agent from allAgents Vector.
	 *
	 * @param delay Delay assigned to the Agent in ms.
	 * @return Agent The dequeued Agent if it was done and removed, otherwise null.
	 * @throws InterruptedException Exception thrown when Thread has experienced one (such as inside sleep method).
	 */
	protected Agent dequeueAndRun(long delay) throws InterruptedException {
		Agent a = (Agent)waitingAgents.dequeue();
		if(a != null) {
			if(a instanceof RealTimeAgent) {
				((RealTimeAgent)a).setInvocationDelay(delay);
			}
			// AGENT_STATE_RUNNING is set before the done check, so it applies to finished agents as well.
			a.setState(Agent.AGENT_STATE_RUNNING);
			if(!a.done()) {
				manager.getRunner().runAgent(a);
			} else {
				remove(a);
				return a;
			}
		} else {
			// An empty queue is only logged, and null is returned as for a run agent.
			Log.general().error("Unexpected value AgentGroup.dequeueAndRun");
		}
		return null;
	}

	/**
	 * Enqueues agent, returning it to the waiting agents queue.
	 *
	 * @param a The running agent.
	 * @throws InterruptedException exception thrown when Thread has experienced one (such as inside sleep method).
	 */
	public void requeue(Agent a) throws InterruptedException {
		synchronized(agentGroupRunner.mutex) {
			waitingAgents.enqueue(a);
		}
	}

	/**
	 * Removes agent passed as a parameter from the internal list of allAgents.
	 *
	 * @param a Agent that should be removed.
	 */
	protected void remove(Agent a) {
		synchronized(agentGroupRunner.mutex) {
			allAgents.remove(a);
			a.onRemove();
		}
	}

	/**
	 * Creates an Agent.
	 *
	 * @return Agent The created Agent.
	 */
	protected synchronized Agent create() {
		// IDs increase per creation and restart at 0 after reset(). The method is synchronized so
		// two creations never share an ID.
		Agent a = agentCreator.createAgent(agentID++);
		synchronized(agentGroupRunner.mutex) {
			allAgents.add(a);
		}
		return a;
	}

	/**
	 * Creates count Agents and adds them to the allAgentsvector
	 * of the Profile.
	 *
	 * @param count The number of Agents that should be created.
	 * @throws InterruptedException Exception thrown when Thread has experienced one (such as inside sleep method).
	 */
	public void create(int count) throws InterruptedException {
		for(int i = 0; i < count; i++) {
			Agent a = create();
			// New agents wait in the queue and are not run here.
			waitingAgents.enqueue(a);
		}
	}

	/**
	 * Merges the given output into the manager's output for this Profile.
	 */
	public void mergeOutput(SimRunnableOutput output) {
		manager.mergeOutput(output, id);
	}

	/**
	 * Clears waitingAgents with Agent instances and allAgents Vector.
	 * Sets and agent id to 0 and lastHit to 0, allowing to start
	 * from scratch without creating a new instance.
	 */
	public void reset() {
		// clear waitingAgents queue
		waitingAgents.empty();
		// clear allAgents Vector
		synchronized(agentGroupRunner.mutex) {
			// Unlike remove(), cleared agents do not get onRemove. Cycle settings and mode are
			// kept.
			allAgents.removeAllElements();
		}
		snapshot = null;
		agentID = 0;
		lastHit = 0;
	}

	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		// Field order must match the fall-through chain in readExternal, starting at case 7.
		// Adding a field means bumping version and adding a new top case.
		out.writeIntVersion(version);
		profileRunnableMap.writeOn(out);
		out.writeInt(hitInvocationMode, "hitInvocationMode", DEFAULT_HIT_INVOCATION_MODE);
		out.writeBoolean(disabled, "disabled");
		out.writeInt(randomizationType, "randomizationType", DEFAULT_RANDOMIZATION_TYPE);
		out.writeInt(operationMode, "operationMode", DEFAULT_OPERATION_MODE);
		out.writeUTF(id, "id");
		out.writeInt(priority, "priority", 1);
		agentCreator.writeOn(out);
	}

	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch(version) {
		case 7:
			profileRunnableMap = ProfileRunnableMap.readFrom(in);
		case 6:
			hitInvocationMode = in.readInt("hitInvocationMode", DEFAULT_HIT_INVOCATION_MODE);
		case 5:
			disabled = in.readBoolean("disabled");
		case 4:
			randomizationType = in.readInt("randomizationType", DEFAULT_RANDOMIZATION_TYPE);
		case 3:
			// The mode goes through setOperationMode, so cycle and hitTable follow the stored
			// mode. A value outside 0..1 leaves the mode at its default.
			setOperationMode(in.readInt("operationMode", DEFAULT_OPERATION_MODE));
		case 2:
			id = in.readUTF("id");
			priority = in.readInt("priority", 1);
			agentCreator = AgentCreator.readFrom(in);
			break;
		case 1:
			id = in.readUTF("id");
			priority = in.readInt("priority");
			in.readLong("cycle");
			agentCreator = AgentCreator.readFrom(in);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
		// Binds the creator, whichever version built it, back to this group.
		agentCreator.setAgentGroup(this);
	}

	public static AgentGroup readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		AgentGroup ag = null;
		in.startClass();
		String className = in.readClassName();
		try {
			// The class name comes from the stream and needs a public no-argument constructor. Any
			// failure becomes an IOException carrying only the message.
			ag = (AgentGroup)Class.forName(className).newInstance();
		} catch(Exception e) {
			throw new IOException(e.getMessage());
		}
		ag.readExternal(in);
		in.endClass();
		return ag;
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public String toString() {
		return id;
	}

	public ClipboardItem getClipboardCopy() {
		return new AgentGroupClipboardItem(this);
	}

	public DataFlavor canPaste(Transferable t) {
		return new AgentGroupClipboardItem().isCompatible(t);
	}
}
