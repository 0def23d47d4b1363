/*
 * Wraps an AgentGroup as clipboard contents under one data flavor tied to this class, and
 * serializes it through AgentGroup's own writeOn and readFrom.
 */
package com.ellelia.simulator;

import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

public class AgentGroupClipboardItem extends ClipboardItem
{
	public AgentGroupClipboardItem()
	{
		// Item with no contents whose flavors are still filled; AgentGroup.canPaste uses it only
		// to test whether a Transferable is compatible.
		this(null);
	}

	public AgentGroupClipboardItem(AgentGroup profile)
	{
		contents = profile;
		fillFlavors();
	}

	protected void fillFlavors()
	{
		flavors = new DataFlavor[] {
			new DataFlavor(
				AgentGroupClipboardItem.class,
				"ParaSoft LoadTest Test Suite Profile")};
	}

	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		contents = AgentGroup.readFrom(in);
	}

	public void writeExternal(SerializationOutput out)
		throws IOException
	{
		boolean bak = SimulatorConfiguration.isWriteToFile();
		// The earlier flag value is put back once the profile has been written.
		SimulatorConfiguration.writeToFile(true);
		((AgentGroup)contents).writeOn(out);
		SimulatorConfiguration.writeToFile(bak);
	}
}
