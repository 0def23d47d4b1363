package com.ellelia.tool;

public interface ToolUsableFactory 
{

	/**
	 * Create a ToolUsable that be applied to by tools.
	 * 
	 * @return ToolUsable
	 */
    public ToolUsable createToolUsable();
	
	
}
