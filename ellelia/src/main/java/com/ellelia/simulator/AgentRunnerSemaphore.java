package com.ellelia.simulator;

/**
 * Threading control class to allow an Launcher instance to externally
 * view the ready status of an AgentRunnerThread or derivative.
 *
 */
public class AgentRunnerSemaphore {
	
	/**
	 * Every accessor is synchronized, so a value written by a worker thread is visible to the
	 * thread that polls it.
	 */
	private boolean ready;
	private Agent currentAgent;
	
	public AgentRunnerSemaphore(){
		ready = false;
	}
	
	public synchronized void setReady(boolean ready){
		this.ready = ready;
	}
	
	public synchronized boolean getReady(){
		return this.ready;
	}
	
	public synchronized Agent getCurrentAgent(){
		return currentAgent;
	}
	
	public synchronized void setCurrentAgent(Agent agent){
		this.currentAgent = agent;
	}
}
