package com.ellelia.simulator;

import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.monitor.AgentRunnerSnapshot;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * ConstThreadsAgentRunner is an implementation of the AgentRunner class
 * and uses a constant number of threads to run Agents specified by users 
 * serially selected from the queue of waiting Agents.
 * <p>
 * Once started, ConstThreadsAgentRunner will continue to simulate Agents in the
 * queue until it is stopped and the queue is empty, or until stopForced()
 * interrupts the worker threads.
 *
 * @see AgentRunner#runAgent(Agent)
 */
public class ConstThreadsAgentRunner extends AgentRunner {
    
    /**
     * Version 2 streams hold only qSize. Version 1 streams also held nThreads, which readExternal
     * skips.
     */
    private static final int version = 2;

    /**
     * Natural Language message.
     */
    protected static final String NL_THREAD_QUOTE = "Thread '";
    /**
     * Natural Language message.
     */
    protected static final String NL_QUOTE_EXITING = "' exiting.";
    /**
     * Natural Language message.
     */
    protected static final String NL_THREAD_AGENT_RUNNER = "Thread AgentRunner ";
    /**
     * Natural Language message.
     */
    protected static final String NL_CTAR_STARTED = "ConstThreadsAgentRunner started ";
    /**
     * Natural Language message.
     */
    protected static final String NL_WORKER_THREADS = " worker threads.";
    /**
     * Natural Language message.
     */
    protected static final String NL_SENDING_INTERRUPT_SIGNALS = "Sending interrupt signals to AgentRunner threads.";
    /**
     * Natural Language message.
     */
    protected static final String NL_HAS_BEEN_INTERRUPTED = "' has been interrrupted.";
    /**
     * Natural Language message.
     */
    protected static final String NL_RUNAWAY_THREAD = "Runaway thread ";
    
    /**
     * The amount of time to wait for an Agent to be enqueued, 
     * before checking to see if the ThreadsAgentRunner should stop for interrupted.
     */
    public static final long QUEUE_POLL_PERIOD_MS = 100;
    
    
    /**
     * Used by forcedStopTimeout. Once this many seconds pass after stopForced, isActive turns
     * false even if workers are still alive.
     */
    private static int forcedStopTimeoutSec = 10;
    /**
     * Sets the timeout (in seconds) for a forced stop to complete.
     */
    public static void setForcedStopTimeoutSec(int timeoutSec) {
        ConstThreadsAgentRunner.forcedStopTimeoutSec = timeoutSec;
    }
    /**
     * Gets the timeout length to wait for a forced stop to complete.
     * @return timeout duration length in seconds.
     */
    public static int getForcedStopDurationSec() {
    	return ConstThreadsAgentRunner.forcedStopTimeoutSec;
    }
    
	
	/**
	 * Number of active simulation threads in thread pool.
	 */
	protected int nThreads;
	
	/**
	 * Capacity of Agent queue;
	 */
	protected int qSize;
	
	/**
	 * Queue of running Agents
	 * that will be run by this ThreadsAgentRunner.
	 */
	protected AgentQueue queue;
	
	/**
	 * Instances of AgentRunnerThread, one per each thread descriptor in nThreads.
	 */
	protected Vector threads;
    
	/**
	 * A synchronized object for dealing with thread pool access threading control
	 */
	protected final Object threadPoolSync = new Object();
	
	/**
	 * Holder for threads in a forced stop state
	 */
	protected Vector threadRecyclers = new Vector();
    
	/**
	 * Flag indicating user wants to stop the ThreadsAgentRunner without interrupting
	 * ConstThreadsAgentRunner will not add agents to the queue.
	 */
	protected volatile boolean stop;
    
	/**
	 * Time of starting a forced stop of the runner.
	 */
	protected volatile long forcedStopStartTime;
    
    /**
     * number of agents ran since last getSnapshot call
     */
    protected int agentsRan = 0;
    /**
     * number of agents enqueued since last getSnapshot call
     */
    protected int agentsEnqueued = 0;
    
	/**
	 * stopGentle dereferences this, so it must be set before the runner is stopped.
	 */
	protected LocalInstance instance;
	/**
	 * Constructs a new ThreadsAgentRunner.

	 */
	public ConstThreadsAgentRunner() {
        // The factory limit is read only here, so later changes affect only runners constructed
        // afterwards.
        nThreads = AgentRunnerFactory.getMaxThreads();
        qSize = 1000;
	}
	
    /** Sets the local Instance for this AgentRunner. */
	public void setInstance(LocalInstance instance) {
		this.instance = instance;
	}

	/**
	 * Starts the ThreadsAgentRunner
	 * by starting the AgentRunnerThread for each thread in nThreads.
	 * Each AgentRunnerThread starts and loops continuously running the
     * Agents that come off of the queue using a synchronized dequeue 
     * until the runner is stopped and the size of the queue is zero.  
	 */
	public void start() {
		// -1 keeps forcedStopTimeout false until stopForced records a start time, because only a
		// positive start time is checked.
		forcedStopStartTime = -1;
		stop = false;
        // Allocate the agent queue
		queue = new AgentQueue();

        // Create a vector with N threads
		threads = new Vector(nThreads);
		// A count of zero or less starts no workers, and then nothing taken from the queue is ever
		// run.
		for (int i = 0; i < nThreads; i++) {
			AgentRunnerThread t = new AgentRunnerThread() {
				
				/**
				 * Main thread processing loop.
				 */
				public void run() {
					try{
						
						// This private monitor makes wait() an interruptible sleep. Nothing else
						// can notify it, so each idle poll lasts the full period.
						Object wait = new Object();
						synchronized(wait) {
							// Workers keep draining after stop is set. One exits only when stop is
							// true and the queue is empty, or when it is interrupted.
							while(!ConstThreadsAgentRunner.this.stop || ConstThreadsAgentRunner.this.queue.size() != 0) {
								// A null result means nothing was available, and the worker then
								// sleeps for one poll period.
								Agent a = (Agent)ConstThreadsAgentRunner.this.queue.attemptDequeue();
								// set the currently running agent for this thread
								semaphore.setCurrentAgent(a);
								if (a != null){
									a.run();
                                    synchronized (ConstThreadsAgentRunner.this) {
                                        agentsRan++;
                                    }
								} else {
									// The poll period bounds how long an idle worker takes to
									// notice stop, at most about 100 ms.
									wait.wait(QUEUE_POLL_PERIOD_MS);
								}
							}
						}
					} catch (InterruptedException e){
						// An interrupt, as sent by stopForced, ends this worker even if agents are
						// still queued.
						Log.root().debug(NL_THREAD_QUOTE + this.getName() + NL_QUOTE_EXITING);
					}
				}

			};
			// Threads are named "Thread AgentRunner 0", "Thread AgentRunner 1" and so on.
			t.setName(NL_THREAD_AGENT_RUNNER + String.valueOf(i));
			threads.add(t);
			t.start();
		}
		Log.general().info(NL_CTAR_STARTED + String.valueOf(nThreads) + NL_WORKER_THREADS);
	}
	
	/**
	 * Get a Vector of objects representing the ready status
	 * of one or more AgentRunnerThreads.  It is expected to be used 
	 * by a manager entity to get a poll of the status of all the 
	 * worker threads.
	 */
	public Vector getReadySemaphores(){
		// threads is null until start runs, so call this only after start. It returns an empty
		// Vector when no semaphore is ready.
		Vector semaphores = new Vector();
		Iterator iter = threads.iterator();
		while (iter.hasNext()){
			AgentRunnerThread t = (AgentRunnerThread)iter.next();
			AgentRunnerSemaphore s = t.getSemaphore();
			if (s.getReady()){
				semaphores.add(s);
			}
		}
		return semaphores;
	}
    
	/**
	 * Stops ThreadsAgentRunner process gracefully, by telling
	 * ConstThreadsAgentRunner to stop accepting new Agents.  Any Agent
     * currently running will continue to execute until complete.
	 */
	public void stopGentle(){
		this.stop = true;
		// QUICK_STOP also discards queued agents, so workers exit after their current agent.
		// Other stop types let the queue drain first.
		if (instance.getConfiguration().getStopSequenceConfig().getStopType() == StopSequenceConfig.QUICK_STOP) {
			queue.empty();
		}
	}	
    
	/**
	 * Stops ThreadsAgentRunner process gracefully after attempting to 
     * interrupt all AgentRunnerThreads.  It will attempt to interrupt
     * threads until the forcedStopTimeout is reached.  Any Agents 
     * currently running will continue to execute until they
     * can be stopped.  If threads run away a recycler will continue
     * to attempt to stop runaway threads
	 */
	public void stopForced(){
		// Arms forcedStopTimeout. From this point isActive turns false after forcedStopTimeoutSec
		// even if threads survive.
		this.forcedStopStartTime = System.currentTimeMillis();
		this.stop = true;
		Log.root().debug(NL_SENDING_INTERRUPT_SIGNALS);
		// The interrupting runs on its own thread so stopForced returns at once. Use waitStop to
		// block until the stop completes.
		new Thread(){
			public void run(){
				Object wait = new Object();
				synchronized (wait){
					// Interrupts are resent every 500 ms while the runner is active, because a
					// running agent may clear or miss a single interrupt.
					while (ConstThreadsAgentRunner.this.isActive()){
						try {
							// try until timeout to interrupt
							synchronized (ConstThreadsAgentRunner.this.threadPoolSync){
								Iterator i = ConstThreadsAgentRunner.this.threads.iterator();
								while (i.hasNext()){
									Thread t = (Thread)i.next();
									if (t.isAlive()){
										t.interrupt();
									}
								}
							}
							wait.wait(500);
						} catch (InterruptedException e){
							// An interrupt of this stopping thread only restarts the loop. It does
							// not end the forced stop.
							continue;
						}
					}
				}
				// Once isActive is false, either every worker has ended or the timeout has passed.
				// Any thread still alive is treated as a runaway.
				Vector runawayThreads = new Vector();
				synchronized (ConstThreadsAgentRunner.this.threadPoolSync){
					Iterator i = ConstThreadsAgentRunner.this.threads.iterator();
					while (i.hasNext()){
						Thread t = (Thread)i.next();
						if (t.isAlive()){
							runawayThreads.add(t);
						}
					}
				}
				if (runawayThreads.size() > 0){
					RunawayThreadRecycler threadRecycler = new RunawayThreadRecycler(runawayThreads);
					ConstThreadsAgentRunner.this.threadRecyclers.add(threadRecycler);
					threadRecycler.start();
				}
			}
		}.start();
	}
    
	/**
     * Checks whether a started forced stop has exceeded its timeout.
     * @return true if the forced stop timeout has elapsed
     */
	protected boolean forcedStopTimeout(){
		boolean timeout = false;
		if (forcedStopStartTime > 0){
			// 1000L forces long arithmetic so a large seconds value cannot overflow int. For
			// example, the default of 10 s gives a 10000 ms limit.
			timeout = System.currentTimeMillis() - forcedStopStartTime > forcedStopTimeoutSec * 1000L;
		}
		return timeout;
	}
    
	protected int getRunningThreadCount(){
		int count = 0;
		// Before start, threads is null and the count is 0.
		if (threads != null){
			Iterator iter = threads.iterator();
			while(iter.hasNext()){
				Thread t = (Thread)iter.next();
				if (t.isAlive()){
					count++;
				}
			}
			return count;
		}
		return count;
	}
	
	/**
	 * The runner is active until it has been stopped; after that it stays
     * active while any thread is alive and the forced stop timeout has
     * not been reached.
	 */
	public boolean isActive(){

		boolean isActive = true;
		if (stop){
			// Without a forced stop the timeout never fires, so after a gentle stop only the exit
			// of every thread ends activity.
			isActive = (getRunningThreadCount() > 0) && !forcedStopTimeout();
		}
		return isActive;
	}
    
	/**
	 * Waits for ThreadsAgentRunner to stop running the Agents. This is performed through polling.
     *
	 */
	public void waitStop() {
		// Returns at once if start was never called.
		if (threads == null){
			return;
		}
		Object wait = new Object();
		synchronized (wait){
			while (this.isActive()){
				try {
					wait.wait(QUEUE_POLL_PERIOD_MS);
				} catch (InterruptedException e) {
					// The interrupt is only logged. The wait continues until the runner is no
					// longer active.
					Log.root().warn(NL_THREAD_QUOTE + Thread.currentThread().getName() + NL_HAS_BEEN_INTERRUPTED);
				}
			}
		}
	}

    /**
     * Places an Agent in the queue to run.  The queue synchronization
     * guarantees that the execution will be serialized.
     */
	public void runAgent(Agent agent) throws InterruptedException {
		// The queue is created in start, so this must not be called before start.
		queue.enqueue(agent);
        agentsEnqueued++;
	}

    public AgentRunnerSnapshot getSnapshot(){
        AgentRunnerSnapshot snapshot = new AgentRunnerSnapshot();
        synchronized (this) {
            snapshot.setAgentsEnqueued(agentsEnqueued);
            snapshot.setAgentsRan(agentsRan);
            // The counters are reset on every read, so each snapshot covers only the interval since
            // the previous call.
            agentsEnqueued = 0;
            agentsRan = 0;
        }
        return snapshot;
    }
    
    public int getQueuedAgents(AgentGroup ag){
    	return queue.getAgentGroupCount(ag);
    }
    
    /** ParasoftExternalizable interface. */
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		// Only qSize is written. nThreads comes from the factory limit when the runner is
		// constructed.
		out.writeIntVersion(version);
		
		out.writeInt(qSize, "qSize");
	}
	
	/** ParasoftExternalizable interface. */
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version){
		// Version 1 falls through on purpose: nThreads is read and discarded, then qSize is read
		// as in version 2.
		case 1:
			in.readInt("nThreads");
		case 2:
			qSize = in.readInt("qSize");
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}
}
