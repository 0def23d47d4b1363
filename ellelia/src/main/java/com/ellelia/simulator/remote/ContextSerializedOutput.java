package com.ellelia.simulator.remote;

import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationOutputDecorator;

import java.util.Hashtable;

/**
 * Serialization output that carries a context for the objects it writes, such as the index of
 * the profile being written.
 */
public class ContextSerializedOutput extends SerializationOutputDecorator
{
	public static final String PROFILE_SERIAL = "profile.serial";

	protected Hashtable context = new Hashtable();

	public ContextSerializedOutput(SerializationOutput out)
	{
		super(out);
	}

	public void setContext(Hashtable context)
	{
		this.context = context;
	}

	public Hashtable getContext()
	{
		return context;
	}
}
