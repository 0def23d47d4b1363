/*
 * Version 1 hooks: one currentVersion field shared across all nesting levels, no list index
 * (always -1), no container tracking (end always reports true), and default names returned
 * unchanged.
 */
package com.ellelia.xml;

class XMLSerializationInputVersion1 extends VersionedXMLSerializationInput
{
	/**
	 * A single slot, overwritten by each setCurrentVersion whatever the nesting depth.
	 */
	private String currentVersion;

	public XMLSerializationInputVersion1(XMLSerializationReader reader)
	{
		super(reader);
	}

	protected boolean supportsUnwrittenDefaultValues()
	{
		return false;
	}
	
	protected String getCurrentVersion()
	{
		return currentVersion;
	}

	protected void setCurrentVersion(String version)
	{
		currentVersion = version;
	}

	protected void onBeginContainerElement(boolean elementExists)
	{
//		noop
	}

	protected boolean onEndContainerElement()
	{
		return true;
	}

	protected void incrementListIndex()
	{
//		noop
	}

	protected int getListIndex()
	{
		return -1;
	}
	
	protected String getDefaultName(String base)
	{
		return base;
	}
}
