package com.ellelia.simulator.api;

import java.util.HashMap;

/**
 * Context handed to one call of a component (agent, profile, engine, event manager).
 */
public class PrivateContext
{
	protected HashMap<String, Object> map = new HashMap<String, Object>();

	public synchronized void put(String key, Object value)
	{
		map.put(key, value);
	}

	public synchronized Object get(String key)
	{
		return map.get(key);
	}
}
