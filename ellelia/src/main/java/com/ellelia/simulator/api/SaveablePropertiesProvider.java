package com.ellelia.simulator.api;

/**
 * A component whose properties are saved with the configuration.
 */
public interface SaveablePropertiesProvider
{
	public SimRunnableProperties getSaveableProperties();

	public void setSaveableProperties(SimRunnableProperties props);
}
