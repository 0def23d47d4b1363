/*
 * Reads data saved for an outdated tool type and turns it into a replacement Tool.
 * getReplacementTool asks the subclass for the new tool, stores it in tool and attaches it to the
 * parent branch before reading the stored data into the handler, so the reading code finds tool
 * already set. Handlers are only read, never written.
 */
package com.ellelia.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public abstract class DeprecatedToolHandler implements
		ParasoftExternalizable {
	
	protected Tool tool;

	protected abstract String getToolClassName();
	
	public Tool getReplacementTool(SerializationInput in, Branch parent) throws IOException,
			ClassNotFoundException {
		// A null tool is returned as is and gets no parent, but the stored data is still read.
		Tool ret = createTool();
		tool = ret;
		if (tool != null) {
			tool.setParentBranch(parent);
		}
		in.readBufferedObject(this, null);
		return ret;
	}
	
	protected abstract Tool createTool();

	/**
	 * This method should never be called.
	 */
	public void writeExternal(SerializationOutput output) throws IOException {
		AppLogger.firewall("writeExternal should not be called.");
	}

}
