/*
 * Returns the agent count for a profile at a given time as its weight interpolator's value,
 * truncated to an int, and prefixes the parent scheduler's serialized state with its own version.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.graph.Interpolator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/* 
 * Static profile scheduler that takes the number of agents for a profile
 * directly from the profile's weight interpolator, without randomization.
 */
public class NonRandomStaticProfileScheduler extends SimpleStaticProfileScheduler {

	private static final int version = 1;

	/** Default constructor. */
	public NonRandomStaticProfileScheduler() {
	}

	/**
	 * agentScheduler is an inherited field.
	 */
	public NonRandomStaticProfileScheduler(AgentScheduler agentScheduler) {
		super();
		this.agentScheduler = agentScheduler;
	}

	public NonRandomStaticProfileScheduler(ProfileScheduler template, InstanceInfo ii) {
		super(template, ii);
	}

	@Override
	public synchronized int getNumAgents(String profileID, float time) {
		int agents = 0;
		Object o = weightMap.get(profileID);
		if (o != null) {
			// The cast truncates toward zero, so an interpolated 7.9 gives 7 agents; an unknown
			// profile ID gives 0.
			agents = (int) ((Interpolator) o).getValue(time);
		}
		return agents;
	}

	@Override
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(version);
		super.writeExternal(out);
	}

	@Override
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version) {
		case 1:
			super.readExternal(in);
			break;
		default:
			// A version of 0 or lower reaches here without error and reads nothing more, not even
			// the superclass state.
			if (version > NonRandomStaticProfileScheduler.version) {
				throw new UnsupportedVersion(version);
			}
		}
	}

}
