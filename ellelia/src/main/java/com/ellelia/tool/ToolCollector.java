package com.ellelia.tool;

/**
 * Provides information on the tools allowed in a collector.
 */
public interface ToolCollector {

	/**
	 * Returns whether the given tool may be placed in this collector.
	 */
	public boolean allowsTool(Tool tool);

}
