package com.ellelia.tool;

/**
 * Allows other applications to create tools on demand.
 */
public interface ToolFactory {

	/**
	 * Creates a tool on demand for another application.
	 */
	public Tool getNewTool();
	
}
