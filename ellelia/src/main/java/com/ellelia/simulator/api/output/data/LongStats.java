package com.ellelia.simulator.api.output.data;

import java.io.Serializable;

/**
 * Count, minimum, maximum, average and standard deviation of a series of long values.
 */
public class LongStats implements Serializable
{
	protected long count;
	protected long min = Long.MAX_VALUE;
	protected long max = Long.MIN_VALUE;
	protected double sum;
	protected double sumOfSquares;

	public LongStats()
	{
	}

	public LongStats(LongStats copy)
	{
		merge(copy);
	}

	public synchronized void newValue(long value)
	{
		count++;
		min = Math.min(min, value);
		max = Math.max(max, value);
		sum += value;
		sumOfSquares += (double) value * value;
	}

	public synchronized void merge(LongStats other)
	{
		synchronized (other) {
			count += other.count;
			min = Math.min(min, other.min);
			max = Math.max(max, other.max);
			sum += other.sum;
			sumOfSquares += other.sumOfSquares;
		}
	}

	public synchronized long getCount()
	{
		return count;
	}

	/** 0 when there is no value */
	public synchronized long getMin()
	{
		return count == 0 ? 0 : min;
	}

	/** 0 when there is no value */
	public synchronized long getMax()
	{
		return count == 0 ? 0 : max;
	}

	public synchronized double getAvg()
	{
		return count == 0 ? 0 : sum / count;
	}

	public synchronized double getStdDev()
	{
		if (count == 0) {
			return 0;
		}
		double avg = sum / count;
		return Math.sqrt(Math.max(0, sumOfSquares / count - avg * avg));
	}
}
