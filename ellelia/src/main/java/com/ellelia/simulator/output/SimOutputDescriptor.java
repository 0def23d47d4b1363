package com.ellelia.simulator.output;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Facts about a run: start and stop time and the tuning data gathered at its end.
 */
public class SimOutputDescriptor implements Serializable
{
	protected Date startTime;
	protected Date stopTime;
	protected Map<String, Long> rowCounts;
	protected Map<String, Integer> unusedRowCounts;
	protected Map<String, Map<String, Long>> tuningData;

	public void setStartTime(long time)
	{
		startTime = new Date(time);
	}

	public Date getStartTime()
	{
		return startTime;
	}

	public void setStopTime(long time)
	{
		stopTime = new Date(time);
	}

	public Date getStopTime()
	{
		return stopTime;
	}

	public void setRowCounts(Map<String, Long> rowCounts)
	{
		this.rowCounts = rowCounts;
	}

	public void setUnusedRowCounts(Map<String, Integer> unusedRowCounts)
	{
		this.unusedRowCounts = unusedRowCounts;
	}

	public void setTuningData(Map<String, Map<String, Long>> tuningData)
	{
		this.tuningData = tuningData;
	}

	public Map<String, Map<String, Long>> getTuningData()
	{
		return tuningData;
	}
}
