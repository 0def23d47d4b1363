package com.ellelia.monitor.deployable.api;

/**
 * Thrown by a deployed monitor.
 */
public class DeployableMonitorException extends Exception
{
	public DeployableMonitorException(String message)
	{
		super(message);
	}
}
