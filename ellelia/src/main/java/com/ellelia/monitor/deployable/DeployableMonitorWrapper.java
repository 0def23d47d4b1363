package com.ellelia.monitor.deployable;

import com.ellelia.monitor.Monitor;
import com.ellelia.monitor.deployable.api.DeployableMonitorException;
import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A monitor deployed as a jar: the named Monitor class is loaded from the jar and read through.
 * While the jar is missing the monitor reads nothing.
 */
public class DeployableMonitorWrapper extends Monitor
{
	protected String jarPath = "";
	protected String className = "";
	protected transient MonitorDeploymentProcessor processor;
	protected transient Monitor monitor;

	public DeployableMonitorWrapper()
	{
	}

	public DeployableMonitorWrapper(String name, File jar, String className)
	{
		setName(name);
		this.jarPath = jar.getPath();
		this.className = className;
	}

	public void setMonitorDeploymentProcessor(MonitorDeploymentProcessor processor)
	{
		this.processor = processor;
	}

	public void loadMonitor() throws IOException, ClassNotFoundException
	{
		File jar = new File(jarPath);
		if (!jar.isFile()) {
			monitor = null;
			return;
		}
		try {
			monitor = (Monitor) processor.loadClass(jar, className).newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		monitor.setName(getName());
	}

	public void disconnect() throws DeployableMonitorException
	{
		monitor = null;
	}

	public MonitorGroupOutput collect()
	{
		return monitor == null ? new MonitorGroupOutput() : monitor.collect();
	}

	protected Map<String, Number> read()
	{
		return new LinkedHashMap<String, Number>();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeUTF(jarPath, "jarPath");
		out.writeUTF(className, "className");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		jarPath = in.readUTF("jarPath");
		className = in.readUTF("className");
	}
}
