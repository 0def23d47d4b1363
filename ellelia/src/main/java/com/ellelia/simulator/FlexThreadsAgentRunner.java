package com.ellelia.simulator;

import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.simulator.component.archive.ComponentFactory;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.view.AgentRunnerMonitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * The FlexThreadsAgentRunner is an agent runner that keeps a minimum
 * number of threads polling for work and adds threads, up to a limit,
 * as threads become busy.
 * <p>
 * Once started, FlexThreadsAgentRunner will continue to simulate Agents in the
 * queue until it is stopped and the queue is empty.
 *
 * @see AgentRunner#runAgent(Agent)
 */
public class FlexThreadsAgentRunner extends ConstThreadsAgentRunner {

	private static final int VERSION = 1;
	
	private static final String NL_ERR_WORKING_THREAD_COUNT_LESS = " working thread count is less than total: ";
	private static final String NL_ERR_WORKING_THREAD_COUNT_MORE = " working thread count is more than total: ";
	private static final String NL_ERR_REACHED_THREAD_LIMIT = "Reached thread limit: ";
	
	/**
	 * This is a hard cap on pool size, independent of ControlLimits. Once the pool reaches it,
	 * addThread adds nothing.
	 */
	private static int MAX_TOTAL_THREADS = 1000;

	public static void setMaxThreads(int count) {
		MAX_TOTAL_THREADS = count;
	}

	/**
	 * Target number of idle threads. setWorking adds a thread whenever fewer than this many are
	 * left polling.
	 */
	private static int MIN_POLLING_THREADS = 20;
	
	public static void setMinPollingThreads(int count) {
		MIN_POLLING_THREADS = count;
	}
	
	private static long THREAD_EXIT_TIMEOUT_MS = 60 * 1000;

	public static void setThreadExitTimeout(long timeout) {
		THREAD_EXIT_TIMEOUT_MS = timeout;
	}

	
	private static boolean startMonitor = false;

	public static void setStartMonitor(boolean start) {
		startMonitor = start;
	}
	
	protected long threadsCreated = 0;

	protected int workingThreadCount = 0;
	
	public int getWorkingThreadCount() {
		return workingThreadCount;
	}
	public int getTotalThreadCount() {
		return threads.size();
	}
	public int getQueueSize() {
		return queue.size();
	}

	protected LongStats workingThreadsStats = new LongStats();
	/**
	 * Each stats getter returns the values gathered since its previous call and starts a fresh
	 * collection.
	 */
	public synchronized LongStats getWorkingThreadsStats() {
		LongStats copy = new LongStats(workingThreadsStats);
		workingThreadsStats = new LongStats();
		return copy;
	}
	protected LongStats totalThreadsStats = new LongStats();
	public synchronized LongStats getTotalThreadsStats() {
		LongStats copy = new LongStats(totalThreadsStats);
		totalThreadsStats = new LongStats();
		return copy;
	}
	protected LongStats queueSizeStats = new LongStats();
	public synchronized LongStats getQueueSizeStats() {
		LongStats copy = new LongStats(queueSizeStats);
		queueSizeStats = new LongStats();
		return copy;
	}
	protected long lastMaxThreadsTime = 0;

	public FlexThreadsAgentRunner() {
	}

	/**
	 * Starts the AgentRunner
	 */
	@Override
	public void start() {
		stop = false;

		// Allocate the agent queue
		queue = new AgentQueue();

		// Create a vector with N threads
		threads = new Vector(MIN_POLLING_THREADS);
		// Create and start all the threads
		threadsCreated = 0;
		// Starts MIN_POLLING_THREADS workers up front, each still subject to the cap in addThread.
		// With the defaults, 20 threads start.
		while (threadsCreated < MIN_POLLING_THREADS) {
			addThread(threadsCreated);
			threadsCreated++;
		}
		if (startMonitor) {
			AgentRunnerMonitor monitor = new AgentRunnerMonitor(this); 
			monitor.display();
		}
	}

	protected int getRunningThreadCount() {
		int count = 0;
		if (threads != null) {
			// The lock is needed because workers remove themselves from threads under
			// threadPoolSync as they exit.
			synchronized (threadPoolSync) {
				Iterator iter = threads.iterator();
				while (iter.hasNext()) {
					Thread t = (Thread) iter.next();
					if (t.isAlive()) {
						count++;
					}
				}
				return count;
			}
		}
		return count;
	}

	/**
	 * Get a Vector of objects representing the ready status
	 * of one or more AgentRunnerThreads.  It is expected to be used 
	 * by a manager entity to get a poll of the status of all the 
	 * worker threads.
	 */
	@Override
	public Vector getReadySemaphores(){
		Vector semaphores = new Vector();
		synchronized (threadPoolSync) {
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
	}

    /**
     * Create an AgentRunnerThread, if the limit is not exceeded,
     * and add to the thread pool.
     */
	protected void addThread(long index) {
		synchronized (threadPoolSync) {
			// don't add more, more threads then max, when at max,
			// no matter how many agents in the pile
			if (threads.size() < MAX_TOTAL_THREADS) {
				// At the cap the request is dropped, not deferred. Agents then wait in the queue
				// until a polling thread is free.
				threads.add(createThread(index));
				totalThreadsStats.newValue(threads.size());
			} else {
				// don't swamp the logging with tons of lines
				if (System.currentTimeMillis() - lastMaxThreadsTime > 1000) {
	            	Log.root().warn(NL_ERR_REACHED_THREAD_LIMIT + MAX_TOTAL_THREADS);
	            	lastMaxThreadsTime = System.currentTimeMillis();
	            }
			}
		}
	}
	
	protected Thread createThread(long index) {
		AgentRunnerThread t = new AgentRunnerThread() {
			boolean done = false;
			/**
			 * Describes exit condition for this thread in a single thread
			 * context.
			 * 
			 * @return boolean
			 */
			boolean globalDone() {
				// instance must be set through setInstance before start, because every worker
				// calls this on each loop pass.
				AgentGroupRunner agRunner = instance.getAgentGroupRunner();
				SimulatorConfiguration config = instance.getConfiguration();
				StopSequenceConfig stopConfig = config.getStopSequenceConfig();
				boolean agRunnerDone = true;
				// FORMAL_STOP also waits until the group runner has run all its agents. Other stop
				// types finish once stopped with an empty queue.
				if (agRunner != null && stopConfig.getStopType() == StopSequenceConfig.FORMAL_STOP){
					agRunnerDone = agRunner.ranAllAgents();
				}
				if (stop && queue.size() == 0 && agRunnerDone) {
					return true;
				}
				return false;
			}
			/**
			 * Describes the local done state for this thread.  Can be set in
			 * a multi threaded context.
			 * @return boolean
			 */
			boolean localDone() {
				return done;
			}
			/**
			 * Describes exit condition for this thread.
			 * 
			 * @return boolean
			 */
			boolean done() {
				if (localDone() || globalDone()) {
					return true;
				} else {
					return false;
				}
			}
		
			public void run(){
				try{
					long pollingStart = System.currentTimeMillis();
					Object wait = new Object();
					synchronized(wait){
						while (!done()) {
							// Queue size is sampled on every poll, including polls that find
							// nothing.
							Agent a = (Agent)FlexThreadsAgentRunner.this.queue.attemptDequeue();
							queueSizeStats.newValue(queue.size());
							// set the currently running agent for this thread
							semaphore.setCurrentAgent(a);
							if (a != null){
								try {
									// The working count rises before the agent runs, so the pool
									// can grow while this agent is busy.
									setWorking();
									a.run();
								} finally {
									// This sits in finally so the working count drops and the
									// agent is counted even if the agent throws.
									setPolling();
									pollingStart = System.currentTimeMillis();
									synchronized (FlexThreadsAgentRunner.this) {
										agentsRan++;
									}
								}
							} else {
								// Past the idle timeout a thread leaves, but only while more than the
								// minimum remain; check and removal share the lock, so the pool never
								// empties.
								synchronized (threadPoolSync) {
									if (System.currentTimeMillis() - pollingStart >= THREAD_EXIT_TIMEOUT_MS
											&& threads.size() > MIN_POLLING_THREADS) {
										threads.remove(this);
										done = true;
									}
								}
								if (!done) {
									wait.wait(QUEUE_POLL_PERIOD_MS);
								}
							}
						}
					}
				} catch (InterruptedException e){
					Log.root().debug(NL_THREAD_QUOTE + this.getName() + NL_QUOTE_EXITING);
				} finally {
					// the thread leaves the pool however it ends
					synchronized (threadPoolSync) {
						// Because threads are removed here, getRunningThreadCount and isActive can
						// fall to zero.
						threads.remove(this);
						totalThreadsStats.newValue(threads.size());
					}
				}
			}
			
			// A negative count is only logged, not corrected.
			void setPolling() {
				synchronized (threadPoolSync) {
					workingThreadCount--;
					workingThreadsStats.newValue(workingThreadCount);
					if (workingThreadCount < 0) {
						Log.root().error(NL_ERR_WORKING_THREAD_COUNT_LESS + workingThreadCount);	
					}
				}
			}
			
			void setWorking() {
				synchronized (threadPoolSync) {
					workingThreadCount++;
					workingThreadsStats.newValue(workingThreadCount);
					if (workingThreadCount > threads.size()) {
						Log.root().error(NL_ERR_WORKING_THREAD_COUNT_MORE + workingThreadCount);	
					}
					// Growth rule: with 20 threads and this one now working, 20 - 1 = 19 is below
					// 20, so a 21st thread is added.
					if (threads.size() - workingThreadCount < MIN_POLLING_THREADS) {
						// addThread takes threadPoolSync again, which works because Java monitors
						// are reentrant. The incremented threadsCreated becomes the new thread's
						// name index.
						addThread(++threadsCreated);
					}
				}
			}

			// Whatever asks this thread for its context class loader gets the configured component
			// class loader. It is looked up from the current configuration on every call.
			@Override
			public ClassLoader getContextClassLoader() {
				SimulatorConfiguration config = instance.getConfiguration();
				ComponentFactory componentFactory = config.getComponentFactory();
				return componentFactory.getComponentClassLoader();
			}
		};
		t.setName(NL_THREAD_AGENT_RUNNER + String.valueOf(index));
		t.start();
		return t;
	}
	
	/** ParasoftExternalizable interface. */
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		// Only the version is written. The base class's qSize is neither written nor read for this
		// runner.
		out.writeIntVersion(VERSION);
	}
	
	/** ParasoftExternalizable interface. */
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version){
		case 1:
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}
}
