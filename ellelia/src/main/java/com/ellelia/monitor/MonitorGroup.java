package com.ellelia.monitor;

import com.ellelia.monitor.output.MonitorGroupOutput;

import java.util.Vector;

/**
 * Monitors of one type, collected together.
 */
public class MonitorGroup
{
	protected Vector<Monitor> monitors = new Vector<Monitor>();

	public void addMonitor(Monitor monitor)
	{
		monitors.add(monitor);
	}

	public int size()
	{
		return monitors.size();
	}

	/**
	 * Collects each monitor once; a failing monitor gives an error sample and the rest still run.
	 */
	public MonitorGroupOutput collect()
	{
		MonitorGroupOutput output = getEmptyOutput();
		for (Monitor m : monitors) {
			try {
				output.addOutput(m.collect());
			} catch (RuntimeException e) {
				output.addSample(new MonitorGroupOutput.Sample(m.getName(), System.currentTimeMillis(), null, String.valueOf(e)));
			}
		}
		return output;
	}

	public MonitorGroupOutput getEmptyOutput()
	{
		return new MonitorGroupOutput();
	}
}
