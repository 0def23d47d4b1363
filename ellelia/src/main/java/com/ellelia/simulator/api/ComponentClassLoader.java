package com.ellelia.simulator.api;

import java.io.File;

/**
 * Class loader of a component archive.
 */
public interface ComponentClassLoader
{
	public boolean addClassPathJar(File jarFile);

	public boolean removeClassPathJar(File jarFile);

	public boolean isOnClassPath(String className);
}
