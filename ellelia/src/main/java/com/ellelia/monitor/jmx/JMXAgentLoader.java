package com.ellelia.monitor.jmx;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

/**
 * Loads a JMX agent class by name from the jars of an install root, or else from the class
 * path (configurations of format 4 and older name the class).
 */
public class JMXAgentLoader
{
	protected String className;
	protected String installRoot;

	public JMXAgentLoader(String className, String installRoot)
	{
		this.className = className;
		this.installRoot = installRoot;
	}

	public JMXAgent getAgent(boolean reload) throws IllegalAccessException, InstantiationException
	{
		Vector<URL> jars = new Vector<URL>();
		File[] files = installRoot == null ? null : new File(installRoot).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".jar")) {
					try {
						jars.add(f.toURI().toURL());
					} catch (MalformedURLException e) {
						// skip it
					}
				}
			}
		}
		ClassLoader loader = new URLClassLoader(jars.toArray(new URL[jars.size()]), JMXAgent.class.getClassLoader());
		try {
			return (JMXAgent) Class.forName(className, true, loader).newInstance();
		} catch (ClassNotFoundException e) {
			throw new InstantiationException(e.getMessage());
		}
	}
}
