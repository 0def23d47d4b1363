package com.ellelia.simulator;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

//---------------------------------------------------------------------------
/**
 * Default options used by a simulator object.
 */
//---------------------------------------------------------------------------
public class SimDefaultOptions extends SimOptions
{
	/**
	 * This number is written first and checked on read. Changing it needs a matching case in
	 * readExternal.
	 */
	private static final int VERSION = 1;

	//---------------------------------------------------------------------------
	/**
	 * Gets the list of QOS metrics.
	 * @return Vector of QOSMetrics objects.
	 */
	//---------------------------------------------------------------------------
	@Override
	public Vector getQOSMetrics()
	{
		// Returns a new empty vector on every call, so changes made to the result are not kept.
		return getDefaultQOSMetrics();
	}
	
	//---------------------------------------------------------------------------
	/**
	 * Gets the default list of QOSMetric objects.
	 * @return Vector of QOSMetrics objects.
	 */
	//---------------------------------------------------------------------------
	public Vector getDefaultQOSMetrics()
	{
		return new Vector();
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.util.ParasoftExternalizable#readExternal(com.ellelia.util.SerializationInput)
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		switch (version)
		{
			case SimDefaultOptions.VERSION:
				// Version 1 has no data beyond the version number.
				break;

			default:
				// Any other version, older or newer, is rejected.
				throw new UnsupportedVersion(version);
		}
	}

	/* (non-Javadoc)
	 * @see com.ellelia.util.ParasoftExternalizable#writeExternal(com.ellelia.util.SerializationOutput)
	 */
	public void writeExternal(SerializationOutput out)
		throws IOException
	{
		out.writeIntVersion(SimDefaultOptions.VERSION);
	}
}
