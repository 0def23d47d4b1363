package com.ellelia.simulator.graph;

import java.io.Serializable;

/**
 * One point of a schedule: x is the time in seconds, y the value at that time.
 */
public class Key implements Serializable
{
	public double x;
	public double y;

	public Key(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
}
