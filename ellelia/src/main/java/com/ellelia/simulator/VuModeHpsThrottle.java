/*
 * Caps agent invocations per one-second window. Callers check canInvokeAgent before each run and
 * report it with agentInvoked, while a thread started by start() clears the counter every second
 * until stop() sets the flag. A constant limit of zero or less means no cap.
 */
package com.ellelia.simulator;

public class VuModeHpsThrottle {
	
	private static final long checkInterval = 1000;
	
	private AgentSchedulerHpsLimit hpsLimit;
	private volatile boolean stop = false;
	private int intervalRunCount;
	
	public VuModeHpsThrottle(AgentSchedulerHpsLimit hpsLimit) {
		this.hpsLimit = hpsLimit;
	}
	
	public AgentSchedulerHpsLimit getHpsLimit() {
		return hpsLimit;
	}
	
	public synchronized boolean canInvokeAgent() {
		boolean canInvoke = true;
		if (hpsLimit.getConstantLimit() > 0) {
			canInvoke = intervalRunCount < hpsLimit.getConstantLimit();
		}		
		return canInvoke;
	}
	
	public synchronized void agentInvoked() {
		intervalRunCount++;
	}
	
	public void start() { 
		stop = false;
		intervalRunCount = 0;
		new Thread(new Runnable() {
			public void run() {
				while (!stop) {
					try {								
						Thread.sleep(checkInterval);
					} catch (Throwable th) {					
					} finally {
						synchronized (VuModeHpsThrottle.this) {
							intervalRunCount = 0;
						}
					}
					
				}
			}
		}).start();
	}
	
	public void stop() { 
		stop = true;
	}
	
}
