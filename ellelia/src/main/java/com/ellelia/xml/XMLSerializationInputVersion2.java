/*
 * Identical to version 1 except that supportsUnwrittenDefaultValues returns true.
 */
package com.ellelia.xml;

class XMLSerializationInputVersion2 extends XMLSerializationInputVersion1
{

	public XMLSerializationInputVersion2(XMLSerializationReader reader)
	{
		super(reader);
	}
	
	protected boolean supportsUnwrittenDefaultValues()
	{
		return true;
	}
}
