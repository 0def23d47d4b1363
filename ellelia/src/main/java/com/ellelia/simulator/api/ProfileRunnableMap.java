package com.ellelia.simulator.api;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Map of a profile to the names of the runnables it runs.
 */
public class ProfileRunnableMap implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected Hashtable<String, Vector<String>> map = new Hashtable<String, Vector<String>>();

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.startList("profiles", map.size());
		for (Map.Entry<String, Vector<String>> e : map.entrySet()) {
			out.prepareForListItem();
			out.writeUTF(e.getKey(), "profile");
			out.writeUTF(e.getValue(), "runnables");
		}
		out.endList();
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		map.clear();
		int n = in.startList("profiles");
		for (int i = 0; i < n; i++) {
			in.prepareForListItem();
			String profile = in.readUTF("profile");
			Vector<String> names = new Vector<String>();
			in.readUTF("runnables", names);
			map.put(profile, names);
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

	public static ProfileRunnableMap readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		ProfileRunnableMap map = new ProfileRunnableMap();
		map.readExternal(in);
		in.endClass();
		return map;
	}
}
