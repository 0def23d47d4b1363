package com.ellelia.simulator.api.output;

import java.io.Serializable;

/**
 * One hit: when it started, how long it took, whether it succeeded and, for a failure, why.
 */
public class SingleOutput implements Serializable
{
	protected long timestamp;
	protected long exeTime;
	protected boolean success;
	protected String message;

	public SingleOutput(long timestamp, long exeTimeMs, boolean success, String message)
	{
		this.timestamp = timestamp;
		this.exeTime = exeTimeMs;
		this.success = success;
		this.message = message;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	/** execution time in milliseconds */
	public long getExeTime()
	{
		return exeTime;
	}

	public boolean isSuccess()
	{
		return success;
	}

	public String getMessage()
	{
		return message;
	}
}
