package com.ellelia.simulator.output;

import com.ellelia.monitor.output.MonitorGroupOutput;
import com.ellelia.simulator.api.output.CommonTestOutput;
import com.ellelia.simulator.api.output.SimRunnableOutput;

import java.io.Serializable;

/**
 * Figures of one output collection: hits and failures per second and the average execution
 * time, plus the monitor output of that time.
 */
public class OutputSnapshot implements Serializable
{
	protected MonitorGroupOutput monitorsOutput;
	protected long hits;
	protected long failures;
	protected double avgTimeMs;
	protected double hitsPerSecond;
	protected double failuresPerSecond;

	public OutputSnapshot()
	{
	}

	public void setMonitorsOutput(MonitorGroupOutput monitorsOutput)
	{
		this.monitorsOutput = monitorsOutput;
	}

	public MonitorGroupOutput getMonitorsOutput()
	{
		return monitorsOutput;
	}

	public void analyzeOutput(ClusterOutput output)
	{
		double totalTime = 0;
		for (InstanceOutput io : output.getOutputs()) {
			MergedOutput mo = io.getMergedOutput();
			for (String profileID : mo.getProfileIDs()) {
				for (SimRunnableOutput sro : mo.getOutputs(profileID).values()) {
					if (sro instanceof CommonTestOutput) {
						CommonTestOutput cto = (CommonTestOutput) sro;
						hits += cto.getExecTime().getCount();
						failures += cto.getFailureCount();
						totalTime += cto.getExecTime().getAvg() * cto.getExecTime().getCount();
					}
				}
			}
		}
		avgTimeMs = hits == 0 ? 0 : totalTime / hits;
		double seconds = output.getCollectionPeriod() / 1000.0;
		if (seconds > 0) {
			hitsPerSecond = hits / seconds;
			failuresPerSecond = failures / seconds;
		}
	}

	public long getHits()
	{
		return hits;
	}

	public long getFailures()
	{
		return failures;
	}

	public double getAvgTimeMs()
	{
		return avgTimeMs;
	}

	public double getHitsPerSecond()
	{
		return hitsPerSecond;
	}

	public double getFailuresPerSecond()
	{
		return failuresPerSecond;
	}

	public String toString()
	{
		return "hits=" + hits + " failures=" + failures + " hits/s=" + hitsPerSecond
			+ " avg.ms=" + avgTimeMs + (monitorsOutput == null ? "" : " monitors=" + monitorsOutput.getSamples());
	}
}
