package com.ellelia.simulator.api;

import java.io.Serializable;

/**
 * The mode an instance runs its components in.
 */
public class ExecutionMode implements Serializable
{
	protected int value;

	public ExecutionMode()
	{
	}

	public ExecutionMode(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}
