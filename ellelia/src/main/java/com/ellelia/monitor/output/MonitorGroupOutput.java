package com.ellelia.monitor.output;

import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

/**
 * Samples taken by a group of monitors: per monitor the time and the named numbers it read, or
 * the error it met.
 */
public class MonitorGroupOutput implements Serializable
{
	protected Vector<Sample> samples = new Vector<Sample>();

	public void addOutput(MonitorGroupOutput output)
	{
		samples.addAll(output.samples);
	}

	public void addSample(Sample sample)
	{
		samples.add(sample);
	}

	public Vector<Sample> getSamples()
	{
		return samples;
	}

	/**
	 * One reading of one monitor.
	 */
	public static class Sample implements Serializable
	{
		public final String monitorName;
		public final long time;
		public final Map<String, Number> values;
		public final String error;

		public Sample(String monitorName, long time, Map<String, Number> values, String error)
		{
			this.monitorName = monitorName;
			this.time = time;
			this.values = values;
			this.error = error;
		}

		public String toString()
		{
			return monitorName + (error != null ? ": " + error : ": " + values);
		}
	}
}
