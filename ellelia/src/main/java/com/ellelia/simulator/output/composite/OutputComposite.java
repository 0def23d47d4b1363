package com.ellelia.simulator.output.composite;

import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A named composition of outputs saved with a configuration; its paths follow the
 * configuration's absolute/relative conversion.
 */
public class OutputComposite implements NamedObject, ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected String name;
	protected transient SimulatorConfiguration config;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setConfiguration(SimulatorConfiguration config)
	{
		this.config = config;
	}

	public void convertToAbsolute()
	{
	}

	public void convertToRelative()
	{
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

	public static OutputComposite readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		OutputComposite composite;
		try {
			composite = (OutputComposite) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		composite.readExternal(in);
		in.endClass();
		return composite;
	}
}
