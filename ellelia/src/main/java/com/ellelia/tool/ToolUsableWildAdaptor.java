package com.ellelia.tool;

import com.ellelia.util.FillwildException;
import com.ellelia.util.WildExpander;

class ToolUsableWildAdaptor implements WildExpander
{
	protected ToolUsable toolUsable;
	
	ToolUsableWildAdaptor(ToolUsable aToolUsable)
	{
		toolUsable = aToolUsable;
	}
	
	/**
	 * Requests a replacement value for the symbol specified by 
	 * letter.
	 * 
	 * @param letter the symbol whose replacement value is requested.
	 * @param qualifiers an optional string, not used here
	 * 
	 * @return String the replacement string.
	 * @exception FillwildException if a replacement string could not 
	 * be determined.
	 */
	public String expand(char letter, String qualifiers) throws FillwildException
	{
		// Qualifiers are ignored. A letter with no key value fails the whole expansion rather than
		// expanding to an empty string.
		String value = toolUsable.getKeyValue(letter);
		if (value == null) {
			throw new FillwildException(letter);
		}
		return value;
	}
}
