package com.ellelia.simulator.output.raw;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * How much raw error detail a run keeps: by default at most 100 failed hits.
 */
public class RawOutputConfiguration implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected RawOutputFilter filter = new RawOutputFilter();
	protected boolean limitErrorDetails = true;
	protected int errorLimit = 100;

	public RawOutputFilter getFilter()
	{
		return filter;
	}

	public boolean getLimitErrorDetails()
	{
		return limitErrorDetails;
	}

	public void setLimitErrorDetails(boolean limit)
	{
		limitErrorDetails = limit;
	}

	public int getErrorLimit()
	{
		return errorLimit;
	}

	public void setErrorLimit(int limit)
	{
		errorLimit = limit;
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeBoolean(limitErrorDetails, "limitErrorDetails", true);
		out.writeInt(errorLimit, "errorLimit", 100);
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		limitErrorDetails = in.readBoolean("limitErrorDetails", true);
		errorLimit = in.readInt("errorLimit", 100);
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static RawOutputConfiguration readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		RawOutputConfiguration config = new RawOutputConfiguration();
		config.readExternal(in);
		in.endClass();
		return config;
	}
}
