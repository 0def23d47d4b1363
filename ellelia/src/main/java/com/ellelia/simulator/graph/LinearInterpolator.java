package com.ellelia.simulator.graph;

/**
 * Piecewise linear schedule through its keys.
 */
public class LinearInterpolator extends Interpolator
{
	public LinearInterpolator()
	{
	}

	public LinearInterpolator(KeySet keySet)
	{
		super(null, keySet);
	}

	public LinearInterpolator(String id, KeySet keySet)
	{
		super(id, keySet);
	}

	public float getValue(float t)
	{
		return keySet.getLinearValue(t);
	}
}
