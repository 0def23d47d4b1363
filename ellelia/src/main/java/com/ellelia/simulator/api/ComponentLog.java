package com.ellelia.simulator.api;

/**
 * Log that components write to.
 */
public interface ComponentLog
{
	public void log(String source, String text);
}
