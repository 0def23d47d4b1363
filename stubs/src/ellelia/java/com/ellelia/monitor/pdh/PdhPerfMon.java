package com.ellelia.monitor.pdh;

import com.ellelia.monitor.Monitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for a performance-counter monitor of a desktop-OS host (PDH, a native API this
 * platform lacks): it keeps and saves its host and counter paths and reads nothing. It sits in
 * stubs/src/ellelia/java, which ellelia compiles, because it extends the engine's Monitor.
 */
public class PdhPerfMon extends Monitor
{
	protected String host = "";
	protected Vector<String> counters = new Vector<String>();

	protected Map<String, Number> read()
	{
		return new LinkedHashMap<String, Number>();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeUTF(host, "host");
		out.writeUTF(counters, "counters");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		host = in.readUTF("host");
		counters = new Vector<String>();
		in.readUTF("counters", counters);
	}
}
