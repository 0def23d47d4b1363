package com.ellelia.tool;

/**
 * An object which can be used by a tool to perform configuration.
 *
 */
public interface ToolConfigurationExecutor {

	/**
	 * Carries out configuration for the tool that is passed in.
	 */
	public void configure(Tool tool);
}
