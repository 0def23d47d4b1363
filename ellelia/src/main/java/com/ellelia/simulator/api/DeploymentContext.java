package com.ellelia.simulator.api;

import java.util.HashMap;

/**
 * Context handed to a component when it is deployed (deployment.base, dependency.base, project).
 */
public class DeploymentContext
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
