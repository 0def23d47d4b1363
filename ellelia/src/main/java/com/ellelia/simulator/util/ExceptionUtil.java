package com.ellelia.simulator.util;

import com.ellelia.simulator.component.archive.ComponentArchiveException;

import java.io.IOException;

/**
 * Exception helpers of the simulator.
 */
public class ExceptionUtil extends com.ellelia.util.ExceptionUtil
{
	public static String getMessage(Throwable t)
	{
		return getRootMessage(t);
	}

	public static ComponentArchiveException toComponentArchiveException(IOException e)
	{
		return new ComponentArchiveException(e);
	}
}
