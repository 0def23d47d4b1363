package com.ellelia.simulator.output.raw;

import com.ellelia.simulator.api.output.SingleOutput;

import java.io.Serializable;
import java.util.Vector;

/**
 * The raw error details of an instance: the failed hits its filter accepts.
 */
public class RawOutput implements Serializable
{
	protected RawOutputFilter filter;
	protected Vector<ErrorDetail> errorDetails = new Vector<ErrorDetail>();

	public RawOutput(RawOutputFilter filter)
	{
		this.filter = filter;
	}

	public RawOutputFilter getFilter()
	{
		return filter;
	}

	public void setFilter(RawOutputFilter filter)
	{
		this.filter = filter;
	}

	public void addHit(String profileID, String testName, SingleOutput hit)
	{
		if (!hit.isSuccess() && (filter == null || filter.accept(profileID, hit))) {
			errorDetails.add(new ErrorDetail(profileID, testName, hit));
		}
	}

	public Vector<ErrorDetail> getErrorDetails()
	{
		return errorDetails;
	}

	/**
	 * Keeps at most max details and returns how many it kept.
	 */
	public int trim(int max)
	{
		if (errorDetails.size() > max) {
			errorDetails.setSize(Math.max(0, max));
		}
		return errorDetails.size();
	}

	/**
	 * One failed hit of a test of a profile.
	 */
	public static class ErrorDetail implements Serializable
	{
		public final String profileID;
		public final String testName;
		public final SingleOutput hit;

		public ErrorDetail(String profileID, String testName, SingleOutput hit)
		{
			this.profileID = profileID;
			this.testName = testName;
			this.hit = hit;
		}
	}
}
