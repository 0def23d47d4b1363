package com.ellelia.simulator.logger;

import com.ellelia.simulator.api.ComponentLog;

/**
 * Component log of the simulator: component lines go to the general channel of the log.
 */
public class CentralComponentLog implements ComponentLog
{
	public void log(String source, String text)
	{
		Log.general().info(source + ": " + text);
	}
}
