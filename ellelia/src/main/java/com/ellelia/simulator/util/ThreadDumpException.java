package com.ellelia.simulator.util;

/**
 * Thrown when a thread's stack cannot be written.
 */
public class ThreadDumpException extends Exception
{
	public ThreadDumpException(Throwable cause)
	{
		super(cause);
	}
}
