package com.ellelia.simulator;

import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

//------------------------------------------------------------------------
/**
 * A simple static agent scheduler
 */
//------------------------------------------------------------------------
public class SimpleStaticAgentScheduler extends AgentScheduler
{
	/**
	 * Version 2 adds the hit per second limit ahead of the interpolator. readExternal still
	 * accepts version 1.
	 */
	private final static int version = 2;

	//---------------------------------------------------------------------------
	/**
	 * Applies a set of keys to a set of interpolator objects.
	 * Static members of Interpolator all take vectors of interpolators
	 * as arguments.  Never create these vectors directly and parameterize
	 * static methods of Interpolator because instanceof an object will
	 * hold all the references to the single key set, thus destroying any MVC.
	 * This method accepts some static scheduler as input just as a convinience
	 * to be able to be called with a vector of object that happen to have an
	 * interpolator (eg. table items).  The keys are applied to the interpolator.
	 * 
	 * @param schedulers : The vector of static schedulers to apply the key set to
	 * @param maxY : The maximum Y range to scale the key set to
	 * @return True on success, false on failure
	 */
	//---------------------------------------------------------------------------
	static public boolean setCombinedMaximum( Enumeration schedulers, int maxY )
	{
		Vector interpolators = new Vector();
		while (schedulers.hasMoreElements()) {
			// Every element must be a SimpleStaticAgentScheduler, or the cast throws
			// ClassCastException.
			SimpleStaticAgentScheduler scheduler = (SimpleStaticAgentScheduler) schedulers.nextElement();
			// A new vector is built per call, so no instance holds on to the list of
			// interpolators.
			interpolators.add(scheduler.getInterpolator());
		}
		return Interpolator.setCombinedMaximum(interpolators, maxY);
	}

	//---------------------------------------------------------------------------
	/**
	 * Sets the X maximum of all interpolator keys.  Static members of Interpolator
	 * all take vectors of interpolators as arguments.  Never create these vectors directly
	 * and parameterize static methods of Interpolator because instance of an object
	 * will hold all the references to the single vector, thus destroying any MVC.
	 * This method accepts some static scheduler as input just as a convinience
	 * to be able to be called with a vector of object that happen to have an
	 * interpolator (eg. table items).  
	 * 
	 * @param schedulers        : The static schedulers whose interpolators are scaled.
	 * @param maxX              : The maximum X to scale the key set to.
	 * @return True on success, false on failure.
	 */
	//---------------------------------------------------------------------------
	static public boolean setMaxX( Enumeration schedulers, int maxX )
	{
		Vector interpolators = new Vector();
		while (schedulers.hasMoreElements()) {
			SimpleStaticAgentScheduler scheduler = (SimpleStaticAgentScheduler) schedulers.nextElement();
			interpolators.add(scheduler.getInterpolator());
		}
		return Interpolator.setMaxX(interpolators, maxX);
	}

	/**
	 * The keys to interpolate
	 */
	protected Interpolator interpol;

	/**
	 * The desired hit per second limits.
	 */
	protected AgentSchedulerHpsLimit hpsLimit = new AgentSchedulerHpsLimit();

	/**
	 *	Constructs an empty static agent scheduler
	 */
	public SimpleStaticAgentScheduler()
	{
	}

	/**
	 * Constructs a static agent scheduler with a given interpolator.
	 * 
	 * @param interpol The interpolator giving the number of agents over time.
	 */
	public SimpleStaticAgentScheduler(Interpolator interpol)
	{
		this.interpol = interpol;
	}

	/**
	 * Gets the number of agents scheduled for a given time
	 */
	public synchronized float getNumAgents(float time)
	{
		// interpol must be set first. The no-argument constructor leaves it null until
		// setInterpolator or readExternal sets it.
		return interpol.getValue(time);
	}

	/**
	 * Returns the maximum number of agents that this scheduler uses.
	 */
	public int getMaxAgents()
	{
		// The cast truncates, so a maximum of 12.7 agents reports as 12.
		return (int) interpol.getMaxY();
	}

	/**
	 * Returns the minimum number of agents that this scheduler uses.
	 */
	public int getMinAgents()
	{
		// The cast truncates toward zero, so 3.9 reports as 3.
		return (int) interpol.getMinY();
	}
	
	public Interpolator getInterpolator() 
	{
		return interpol;
	}
	
	/**
	 * Sets interpolator used by this scheduler
	 */
	
	public void setInterpolator(Interpolator interpol) {
		this.interpol = interpol;
	}

	/**
	 * Gets the hit per second limits used by this scheduler
	 */
	
	public AgentSchedulerHpsLimit getAgentSchedulerHpsLimit() {
		return hpsLimit;
	}

	/**
	 * Causes the scheduler to return to it's original state
	 */
	public void reset()
	{
		// Resets the interpolator's key set, which affects anything else that holds the same
		// interpolator.
		interpol.getKeySet().reset();
	}

	public synchronized void writeExternal(SerializationOutput out)
		throws IOException
	{
		out.writeIntVersion(SimpleStaticAgentScheduler.version);
		// Limit first, then interpolator. readExternal must read them in this order.
		hpsLimit.writeOn(out);
		interpol.writeOn(out);
	}

	public synchronized void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		switch (version)
		{
			case 1:
				// Version 1 streams carry no limit, so the default limit created with the object
				// is kept.
				break;

			case 2:
				hpsLimit = AgentSchedulerHpsLimit.readFrom(in);
				break;

			default:
				throw new UnsupportedVersion(version);
		}
		// The interpolator follows the version-specific part in every version.
		interpol = Interpolator.readFrom(in);
	}
}
