package com.ellelia.simulator;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Vector;

//---------------------------------------------------------------------------
/**
 * Sets/gets simulator options used by Simulator objects.
 */
//---------------------------------------------------------------------------
public abstract class SimOptions implements ParasoftExternalizable
{
	//---------------------------------------------------------------------------
	/**
	 * Gets the list of QOS metrics.
	 * @return Vector of QOSMetrics objects.
	 */
	//---------------------------------------------------------------------------
	abstract public Vector getQOSMetrics();
	
	/**
	 * Writes this object to serialized stream.
	 * 
	 * @param out : The stream to write to.
	 * @exception IOException indicates a problem writing the options.
	 */
	public void writeOn(SerializationOutput out)
		throws IOException
	{
		// The order here is class marker, class name, data, end marker. readFrom reads in the same
		// order.
		out.startClass(this);		
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	//---------------------------------------------------------------------
	/**
	 * Reads a new instance of this object from a serialized stream.  Note:
	 * must do a checkCast to get from options to whatever subclass.
	 * 
	 * @param in : The stream to read from.
	 * @return a SimOptions object.
	 * @exception IOException indicates a problem reading the options.
	 */
	//---------------------------------------------------------------------
	static public SimOptions readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		SimOptions options = null;

		in.startClass();
		String className = in.readClassName();
		try
		{
			// The named class must extend SimOptions and have a public no-argument constructor.
			// Any failure becomes an IOException that keeps only the message.
			Class optionsClass = Class.forName(className);
			options = (SimOptions)optionsClass.newInstance();
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
		// The subclass reads its own data before the end marker is consumed.
		options.readExternal( in );
		in.endClass();
		return options;
	}
}
