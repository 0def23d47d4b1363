package com.ellelia.simulator;

/**
 * Thrown when a simulator configuration (scenario, profile or schedule) is not valid.
 */
public class SimulatorConfigurationException extends Exception
{
	public SimulatorConfigurationException(String message)
	{
		super(message);
	}
}
