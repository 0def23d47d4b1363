package com.ellelia.simulator.api.output;

import com.ellelia.util.ParasoftExternalizable;

/**
 * What one run of a component gives. The engine merges the outputs of the same ID.
 */
public abstract class SimRunnableOutput implements ParasoftExternalizable
{
	public abstract String getOutputID();

	public abstract void merge(SimRunnableOutput other);

	public abstract SimRunnableOutput copy();
}
