package com.ellelia.monitor.deployable;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of deployed monitor jars.
 */
public class MonitorDeploymentProcessor
{
	public Class<?> loadClass(File jar, String className) throws IOException, ClassNotFoundException
	{
		if (!jar.isFile()) {
			throw new IOException("Monitor archive not found: " + jar);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		return Class.forName(className, true, loader);
	}
}
