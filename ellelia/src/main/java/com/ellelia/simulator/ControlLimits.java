package com.ellelia.simulator;

/**
 * This class is a central place for global control limit settings
 */
public class ControlLimits {

	/**
	 * Maximum number of agents per instance
	 * @uml.property  name="mAX_AGENTS_PER_INSTANCE"
	 */
	static int MAX_AGENTS_PER_INSTANCE = 10000;

	/**
	 * Sets the maximum number of agents per Instance.
	 * @param maxAgents The new maximum agents per instance.
	 */
	public static void setMaxAgentsPerInstance(int maxAgents){
		// This setter and setWaitingAgentsQueueSize store any value, including zero or negative,
		// with no range check.
		ControlLimits.MAX_AGENTS_PER_INSTANCE = maxAgents;
	}

	/**
	 * Gets the maximum number of agents that an instance will allow to run.
	 * @return Control limit - how many agents can run at any one time.
	 * @uml.property  name="mAX_AGENTS_PER_INSTANCE"
	 */
	public static int getMaxAgentsPerInstance(){
		return ControlLimits.MAX_AGENTS_PER_INSTANCE;
	}

	/**
	 * The maximum size of the waiting agents queue.
	 * @uml.property  name="wAITING_AGENTS_QUEUE_SIZE"
	 */
	static int WAITING_AGENTS_QUEUE_SIZE = 10000;

	/**
	 * Sets the maximum number of agents that can wait to get simulated.
	 * @param queueLength Number of agents to allow in the shared waiting agents queue 
	 * @uml.property  name="wAITING_AGENTS_QUEUE_SIZE"
	 */
	public static void setWaitingAgentsQueueSize(int queueLength){
		ControlLimits.WAITING_AGENTS_QUEUE_SIZE = queueLength;
	}

	/**
	 * Gets the maximum number of agents that can wait to get simulated.
	 * @return Size of the queue of agents waiting to get simulated.
	 * @uml.property  name="wAITING_AGENTS_QUEUE_SIZE"
	 */
	public static int getWaitingAgentsQueueSize(){
		return ControlLimits.WAITING_AGENTS_QUEUE_SIZE;
	}

	/**
	 * The maximum number of threads allowed to run at any one time within the 
	 * simulator client AgentRunner
	 */
	static int MAX_AGENT_RUNNER_THREADS = 1000;

	/**
	 * Sets the maximum number of threads allowed in the simulator client AgentRunner
	 * @param max The maximum number of threads in the simulator client AgentRunner
	 */
	
	public static void setMaxAgentRunnerThreads(int max){
		// lock the number to legal values
		if ( max > 0 && max < 65536 ) {
			// Only values from 1 through 65535 are accepted. Anything else, such as 0 or 70000, is
			// ignored and the current value is kept. AgentRunnerFactory.setMaxThreads writes this
			// field without the check.
			ControlLimits.MAX_AGENT_RUNNER_THREADS = max;
		}
	}
	
	/**
	 * Gets the maximum number of threads allowed in the simulator client AgentRunner
	 * @return The maximum number of threads in the simulator client AgentRunner
	 */
	
	public static int getMaxAgentRunnerThreads(){
		return ControlLimits.MAX_AGENT_RUNNER_THREADS;
	}

}
