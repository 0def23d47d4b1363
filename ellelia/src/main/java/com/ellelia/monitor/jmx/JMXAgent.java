package com.ellelia.monitor.jmx;

import com.ellelia.monitor.Monitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Reads numeric attributes of an MBean: from this JVM's platform MBean server when the URL is
 * empty, else through a JMX connector. Composite values give one figure per numeric item.
 */
public class JMXAgent extends Monitor
{
	protected String url = "";
	protected String objectName = "";
	protected Vector<String> attributes = new Vector<String>();

	public JMXAgent()
	{
	}

	public JMXAgent(String name, String url, String objectName, Vector<String> attributes)
	{
		setName(name);
		this.url = url;
		this.objectName = objectName;
		this.attributes = attributes;
	}

	protected Map<String, Number> read() throws Exception
	{
		JMXConnector connector = null;
		MBeanServerConnection server;
		if (url == null || url.length() == 0) {
			server = ManagementFactory.getPlatformMBeanServer();
		} else {
			connector = JMXConnectorFactory.connect(new JMXServiceURL(url));
			server = connector.getMBeanServerConnection();
		}
		try {
			Map<String, Number> values = new LinkedHashMap<String, Number>();
			ObjectName on = new ObjectName(objectName);
			for (String attribute : attributes) {
				Object value = server.getAttribute(on, attribute);
				if (value instanceof Number) {
					values.put(attribute, (Number) value);
				} else if (value instanceof CompositeData) {
					CompositeData cd = (CompositeData) value;
					for (String key : cd.getCompositeType().keySet()) {
						if (cd.get(key) instanceof Number) {
							values.put(attribute + "." + key, (Number) cd.get(key));
						}
					}
				}
			}
			return values;
		} finally {
			if (connector != null) {
				connector.close();
			}
		}
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		super.writeExternal(out);
		out.writeUTF(url, "url");
		out.writeUTF(objectName, "objectName");
		out.writeUTF(attributes, "attributes");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		url = in.readUTF("url");
		objectName = in.readUTF("objectName");
		attributes = new Vector<String>();
		in.readUTF("attributes", attributes);
	}
}
