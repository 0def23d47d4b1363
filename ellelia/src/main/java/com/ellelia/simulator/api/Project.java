package com.ellelia.simulator.api;

/**
 * The configuration a component is deployed into, as components see it.
 */
public interface Project
{
	public String getName();

	public String getProjectPath();

	public String getRelativePath(String path);

	public String getAbsolutePath(String path);
}
