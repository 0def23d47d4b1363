package com.ellelia.plugin;

/**
 * This is the exception thrown when a plug-in is not compatible.
 */

public class PlugInNotCompatibleException
	extends RuntimeException
{
// Constructors ///////////
	/**
	 * Create a plug-in not compatible exception.
	 *
	 *	@param why Why the plug-in is not compatible.
	 */
	
	public PlugInNotCompatibleException(String why)
	{
		// Unchecked, so startUp can throw it without declaring it.
		super(why);
	}
}
