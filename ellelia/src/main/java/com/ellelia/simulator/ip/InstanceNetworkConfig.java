package com.ellelia.simulator.ip;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * The source addresses the agents of an instance bind to; empty means no binding.
 */
public class InstanceNetworkConfig implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected Vector<String> addresses = new Vector<String>();

	public Vector<String> getAddresses()
	{
		return addresses;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(addresses, "addresses");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		addresses = new Vector<String>();
		in.readUTF("addresses", addresses);
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static InstanceNetworkConfig readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		InstanceNetworkConfig config = new InstanceNetworkConfig();
		config.readExternal(in);
		in.endClass();
		return config;
	}
}
