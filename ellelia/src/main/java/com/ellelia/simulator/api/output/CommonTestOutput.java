package com.ellelia.simulator.api.output;

import com.ellelia.simulator.api.output.data.LongStats;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * Output of a named test: its hits, failure count, execution times and, when the component
 * measures it, server times.
 */
public class CommonTestOutput extends SimRunnableOutput
{
	private static final int VERSION = 1;

	protected String testName;
	protected long failureCount;
	protected LongStats execTime = new LongStats();
	protected LongStats serverTime = new LongStats();
	protected Vector<SingleOutput> hits = new Vector<SingleOutput>();

	public CommonTestOutput()
	{
	}

	public CommonTestOutput(String testName)
	{
		this.testName = testName;
	}

	/**
	 * Records one hit; a negative server time means it is not known.
	 */
	public synchronized void addHit(SingleOutput hit, long serverTimeMs)
	{
		hits.add(hit);
		execTime.newValue(hit.getExeTime());
		if (!hit.isSuccess()) {
			failureCount++;
		}
		if (serverTimeMs >= 0) {
			serverTime.newValue(serverTimeMs);
		}
	}

	public String getTestName()
	{
		return testName;
	}

	public String getOutputID()
	{
		return testName;
	}

	public long getFailureCount()
	{
		return failureCount;
	}

	public LongStats getExecTime()
	{
		return execTime;
	}

	public LongStats getServerTime()
	{
		return serverTime;
	}

	public Vector<SingleOutput> getHits()
	{
		return hits;
	}

	public synchronized void merge(SimRunnableOutput other)
	{
		CommonTestOutput o = (CommonTestOutput) other;
		synchronized (o) {
			failureCount += o.failureCount;
			execTime.merge(o.execTime);
			serverTime.merge(o.serverTime);
			hits.addAll(o.hits);
		}
	}

	public synchronized SimRunnableOutput copy()
	{
		CommonTestOutput copy = new CommonTestOutput(testName);
		copy.merge(this);
		return copy;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeUTF(testName, "testName");
		out.writeLong(failureCount, "failureCount");
		out.writeObject(execTime, "execTime");
		out.writeObject(serverTime, "serverTime");
		out.writeObject(hits, "hits");
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		testName = in.readUTF("testName");
		failureCount = in.readLong("failureCount");
		execTime = (LongStats) in.readObject("execTime");
		serverTime = (LongStats) in.readObject("serverTime");
		hits = (Vector<SingleOutput>) in.readObject("hits");
	}
}
