package com.ellelia.simulator.api;

import java.util.HashMap;

/**
 * Context a component keeps for the whole run; values may be null.
 */
public class Context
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
