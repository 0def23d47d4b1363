package com.ellelia.monitor.jmx;

import com.ellelia.monitor.Monitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Map;

/**
 * The saved form of a JMX monitor: it holds a JMXAgent and reads through it.
 */
public class JMXMonitor extends Monitor
{
	protected JMXAgent agent;

	public void setAgent(JMXAgent agent)
	{
		this.agent = agent;
	}

	public JMXAgent getAgent()
	{
		return agent;
	}

	public String getName()
	{
		return agent != null ? agent.getName() : super.getName();
	}

	protected Map<String, Number> read() throws Exception
	{
		return agent.read();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		agent.writeOn(out);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		agent = (JMXAgent) Monitor.readFrom(in, getParentBranch());
	}
}
