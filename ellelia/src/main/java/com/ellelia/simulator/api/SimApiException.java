package com.ellelia.simulator.api;

/**
 * Thrown by the component API.
 */
public class SimApiException extends Exception
{
	public SimApiException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
