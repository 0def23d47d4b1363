package com.ellelia.simulator;

/**
 * Threading helper class to be used within an AgentRunner.  Sole purpose is to allow the 
 * enclosing AgentRunner to access a Semaphore for availability control over this thread.
 *
 */
public class AgentRunnerThread extends Thread {
	
	/**
	 * Each thread owns its own semaphore. Runners read it to report ready status, and workers
	 * record their current agent in it.
	 */
	protected AgentRunnerSemaphore semaphore = new AgentRunnerSemaphore();

	public AgentRunnerSemaphore getSemaphore() {
		return semaphore;
	}
	
	public void setSemaphore(AgentRunnerSemaphore semaphore){
		this.semaphore = semaphore;
	}
	
	public void run(){
		super.run();
	}
	
}
