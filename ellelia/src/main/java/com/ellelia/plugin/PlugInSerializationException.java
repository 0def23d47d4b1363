package com.ellelia.plugin;

import java.io.IOException;

/**
 * This is the exception thrown when a plug-in cannot be serialized.
 */

public class PlugInSerializationException
	extends IOException
{
// Instance Data ///////////
	/**
	 * The plug-in associated this serialization error.
	 */
	
	private PlugIn plugIn;
// Constructors ///////////
	/**
	 * Create a plug-in serialization exception for the given plug-in.
	 *
	 *	@param p The given plug-in.
	 */
	
	public PlugInSerializationException(PlugIn p)
	{
		// The message is the plug-in's class name. Passing a null p throws NullPointerException
		// before the field is set.
		super(p.getClass().getName());
		// Kept so a handler catching IOException can still find out which plug-in failed.
		plugIn = p;
	}
// Instance Methods ///////////
	/**
	 * Return the plug-in associated with this serialization error.
	 *
	 *	@return
	 *		The plug-in associated with this serialization error.
	 */
	
	public PlugIn getPlugIn()
	{
		return plugIn;
	}
}
