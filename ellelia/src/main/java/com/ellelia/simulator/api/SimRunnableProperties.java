package com.ellelia.simulator.api;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * The properties of a component saved with the configuration.
 */
public class SimRunnableProperties extends Properties implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	public synchronized void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.startList("properties", size());
		for (Map.Entry<Object, Object> e : entrySet()) {
			out.prepareForListItem();
			out.writeUTF(String.valueOf(e.getKey()), "key");
			out.writeUTF(String.valueOf(e.getValue()), "value");
		}
		out.endList();
	}

	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		int n = in.startList("properties");
		for (int i = 0; i < n; i++) {
			in.prepareForListItem();
			String key = in.readUTF("key");
			setProperty(key, in.readUTF("value"));
		}
		in.endList();
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static SimRunnableProperties readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		SimRunnableProperties props = new SimRunnableProperties();
		props.readExternal(in);
		in.endClass();
		return props;
	}
}
