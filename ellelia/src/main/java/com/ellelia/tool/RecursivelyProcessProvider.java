package com.ellelia.tool;

/**
 * Provides information regarding whether a batch context should process
 * deeply (all files in a tree) or shallow (all files in the root). This
 * can be useful within a batch context where processing more data produces
 * more results in the output of the context.
 * 
 */
public interface RecursivelyProcessProvider {
	
	/**
	 * True means every file in the tree is processed; false means only the files directly in the
	 * root.
	 */
	public boolean getRecursivelyProcess();

}
