package com.ellelia.simulator.api;

import java.io.Serializable;

/**
 * Event the engine passes to a component: 1 profile removed, 2 profile renamed, 1000 agent
 * created, 1001 agent removed, 1002 configuration before start, 1003 configuration after stop,
 * 1004 instance before start, 1005 instance after stop, 1006 project saved.
 */
public class SimEvent implements Serializable
{
	protected int type;
	protected transient PrivateContext context = new PrivateContext();

	public SimEvent(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public PrivateContext getPrivateContext()
	{
		return context;
	}
}
