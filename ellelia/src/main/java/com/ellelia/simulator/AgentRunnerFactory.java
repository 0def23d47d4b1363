package com.ellelia.simulator;

/**
 * Factory class for creating AgentRunner objects for the Simulator
 */
public class AgentRunnerFactory {
	/**
	 * Sets the maximum thread count for the Simulator client AgentRunner thread pool.
	 * This is the control limit for the maximum number of worker threads allowed to exist at any one time.
	 * @param threadCount the maximum number of worker threads
	 */
	public static void setMaxThreads(int threadCount){
		// Stores any value, including zero or negative, unlike
		// ControlLimits.setMaxAgentRunnerThreads. ConstThreadsAgentRunner reads it only in its
		// constructor.
		ControlLimits.MAX_AGENT_RUNNER_THREADS = threadCount;
	}
	/**
	 * Returns the maximum thread count limit for the Simulator client AgentRunner thread pool.
	 * This is the control limit for the maximum number of worker threads allowed to exist at any one time.
	 * @return the maximum number of worker threads
	 */

	public static int getMaxThreads(){
		return ControlLimits.MAX_AGENT_RUNNER_THREADS;
	}
	/**
	 * Creates an AgentRunner object.
	 * @return a new FlexThreadsAgentRunner
	 */
	public static AgentRunner createAgentRunner(){
		// FlexThreadsAgentRunner sizes its pool from its own MIN_POLLING_THREADS and
		// MAX_TOTAL_THREADS, not from this limit.
		return new FlexThreadsAgentRunner();
	}
}
