package com.ellelia.simulator.view;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * Which agent and profile graphs of a configuration's views are hidden; saved with it.
 */
public class AbstractViewConfig implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected Vector<String> hiddenAgentGraphs = new Vector<String>();
	protected Vector<String> hiddenProfileGraphs = new Vector<String>();

	public boolean isAgentGraphVisible(String id)
	{
		return !hiddenAgentGraphs.contains(id);
	}

	public void configAgentGraph(String id, boolean hide)
	{
		config(hiddenAgentGraphs, id, hide);
	}

	public boolean isProfileGraphVisible(String id)
	{
		return !hiddenProfileGraphs.contains(id);
	}

	public void configProfileGraph(String id, boolean hide)
	{
		config(hiddenProfileGraphs, id, hide);
	}

	protected void config(Vector<String> hidden, String id, boolean hide)
	{
		hidden.remove(id);
		if (hide) {
			hidden.add(id);
		}
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(hiddenAgentGraphs, "hiddenAgentGraphs");
		out.writeUTF(hiddenProfileGraphs, "hiddenProfileGraphs");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		hiddenAgentGraphs = new Vector<String>();
		in.readUTF("hiddenAgentGraphs", hiddenAgentGraphs);
		hiddenProfileGraphs = new Vector<String>();
		in.readUTF("hiddenProfileGraphs", hiddenProfileGraphs);
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static AbstractViewConfig readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		AbstractViewConfig config;
		try {
			config = (AbstractViewConfig) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		config.readExternal(in);
		in.endClass();
		return config;
	}
}
