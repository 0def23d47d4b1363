package com.ellelia.monitor.rstat;

import com.ellelia.monitor.Monitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the rstatd RPC client: it keeps and saves its host and reads nothing. It sits in
 * stubs/src/ellelia/java, which ellelia compiles, because it extends the engine's Monitor.
 */
public class RstatAgent extends Monitor
{
	protected String host = "";

	protected Map<String, Number> read()
	{
		return new LinkedHashMap<String, Number>();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeUTF(host, "host");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		host = in.readUTF("host");
	}
}
