package com.ellelia.tool;

/**
 * Provides interface for delegating responsibility for tool's input to another object
 */
public interface ToolInputProvider { 
	/**
	 * Supplies the usable that serves as input for the given tool.
	 */
	public Usable getInput( Tool tool );
}
