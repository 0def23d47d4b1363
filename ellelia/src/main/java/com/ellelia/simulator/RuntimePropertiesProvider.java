/*
 * Exposes a before delay, an after delay and a delay type.
 */
package com.ellelia.simulator;

public interface RuntimePropertiesProvider {
	public long getBeforeDelay();
	
	public long getAfterDelay();
	
	public int getDelayType();
}
