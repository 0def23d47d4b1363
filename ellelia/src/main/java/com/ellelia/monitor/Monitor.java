package com.ellelia.monitor;

import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.util.Branch;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Map;

/**
 * Something that reads figures of a host during a run: each collect() gives one sample.
 */
public abstract class Monitor implements ParasoftExternalizable, RelocatableBranch, NamedObject
{
	private static final int VERSION = 1;

	protected String name = "";
	protected transient Branch parentBranch;

	/**
	 * Reads the figures once.
	 */
	protected abstract Map<String, Number> read() throws Exception;

	public MonitorGroupOutput collect()
	{
		MonitorGroupOutput output = new MonitorGroupOutput();
		Map<String, Number> values = null;
		String error = null;
		try {
			values = read();
		} catch (Exception e) {
			error = String.valueOf(e.getMessage());
		}
		if (error != null || (values != null && !values.isEmpty())) {
			output.addSample(new MonitorGroupOutput.Sample(getName(), System.currentTimeMillis(), values, error));
		}
		return output;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Branch getParentBranch()
	{
		return parentBranch;
	}

	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(name, "name");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		name = in.readUTF("name");
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static Monitor readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		Monitor monitor;
		try {
			monitor = (Monitor) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		monitor.setParentBranch(parent);
		monitor.readExternal(in);
		in.endClass();
		return monitor;
	}
}
