/*
 * Supplies a batch usable together with the tool usable that provides it.
 */
package com.ellelia.tool;

public interface BatchUsableProvider {
	public BatchUsable getBatchUsable();
	
	public ToolUsable getBatchUsableProvider();
}
