package com.ellelia.simulator.output.raw;

import com.ellelia.simulator.api.output.SingleOutput;

import java.io.Serializable;

/**
 * Chooses the failed hits kept as raw error detail; this one keeps all.
 */
public class RawOutputFilter implements Serializable
{
	public boolean accept(String profileID, SingleOutput hit)
	{
		return true;
	}
}
