/*
 * Keeps a stack with one ContainerElement per onBeginContainerElement call, so current version and
 * list index belong to the innermost open container instead of one shared field;
 * onEndContainerElement pops that record and returns whether its element existed.
 */
package com.ellelia.xml;

import java.util.Stack;

class XMLSerializationInputVersion3 extends XMLSerializationInputVersion2
{
	/**
	 * peek and pop on an empty Stack throw EmptyStackException, so the version and list index
	 * calls require an open container.
	 */
	private Stack<ContainerElement> containerElements = new Stack<ContainerElement>();

	public XMLSerializationInputVersion3(XMLSerializationReader reader)
	{
		super(reader);
	}

	protected void onBeginContainerElement(boolean elementExists)
	{
		containerElements.push(new ContainerElement(elementExists));
	}

	protected boolean onEndContainerElement()
	{
		return containerElements.pop().getElementExists();
	}
	
	protected String getCurrentVersion()
	{
		return containerElements.peek().getCurrentVersion();
	}

	protected void setCurrentVersion(String version)
	{
		containerElements.peek().setCurrentVersion(version);
	}

	protected void incrementListIndex()
	{
		containerElements.peek().incrementListIndex();
	}

	protected int getListIndex()
	{
		return containerElements.peek().getListIndex();
	}
	
	private static class ContainerElement
	{
		private String currentVersion;
		private boolean elementExists;
		/**
		 * Starts at -1 so the first incrementListIndex makes it 0.
		 */
		private int listIndex = -1;

		private ContainerElement(boolean elementExists)
		{
			this.elementExists = elementExists;
		}

		private boolean getElementExists()
		{
			return elementExists;
		}

		private String getCurrentVersion()
		{
			return currentVersion;
		}

		private void setCurrentVersion(String version)
		{
			currentVersion = version;
		}

		private void incrementListIndex()
		{
			listIndex++;
		}

		private int getListIndex()
		{
			return listIndex;
		}
	}

}
