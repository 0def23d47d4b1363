package com.ellelia.simulator.api;

import java.io.Serializable;

/**
 * Event a component posts to the engine: 1 stop request, 2 instance done.
 */
public class ComponentEvent implements Serializable
{
	protected int type;
	protected String causeId;

	public ComponentEvent(int type, String causeId)
	{
		this.type = type;
		this.causeId = causeId;
	}

	public int getType()
	{
		return type;
	}

	public String getCauseId()
	{
		return causeId;
	}
}
