package com.ellelia.tcm;

import com.ellelia.util.BaseLocation;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * Stand-in for a location on the shared-configuration server (off by default): no path is ever
 * one of its locations, so create() gives null, and it can't be opened. It sits in
 * stubs/src/ellelia/java, which ellelia compiles, because it extends util.BaseLocation.
 */
public class TCMLocation extends BaseLocation
{
	public static BaseLocation create(String path, BaseLocation base)
	{
		return null;
	}

	public BaseLocation resolvePath(String relativePath)
	{
		return null;
	}

	public URL getURL()
	{
		return null;
	}

	public InputStream openInputStream() throws IOException
	{
		throw new IOException("The shared-configuration server is not available.");
	}

	public Reader openReader(String encoding) throws IOException
	{
		throw new IOException("The shared-configuration server is not available.");
	}

	public String getName()
	{
		return null;
	}

	public String getIdentifier()
	{
		return null;
	}

	public String getRelativePath(BaseLocation baseLocation)
	{
		return null;
	}

	public boolean exists()
	{
		return false;
	}
}
