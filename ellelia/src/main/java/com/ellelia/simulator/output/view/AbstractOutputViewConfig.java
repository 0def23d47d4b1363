package com.ellelia.simulator.output.view;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * How the output views of a configuration are set up; saved with it.
 */
public class AbstractOutputViewConfig implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static AbstractOutputViewConfig readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		AbstractOutputViewConfig config;
		try {
			config = (AbstractOutputViewConfig) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		config.readExternal(in);
		in.endClass();
		return config;
	}
}
