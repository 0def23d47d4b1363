package com.ellelia.simulator.stop;

import com.ellelia.simulator.ScriptContext;
import com.ellelia.simulator.Simulator;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.logger.Log;
import com.ellelia.simulator.output.ClusterOutput;
import com.ellelia.simulator.output.LoadTestOutputImpl;
import com.ellelia.simulator.output.OutputSnapshot;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Stops a run when the user's stop method says so. After each output collection the method is
 * called with the results so far (a LoadTestOutput) and the collection's OutputSnapshot; a true
 * answer stops the simulator once. Without a method it does nothing.
 */
public class StopMonitor implements ParasoftExternalizable
{
	private static final int VERSION = 1;

	protected transient SimulatorConfiguration config;
	protected UserMethod userMethod;
	protected transient boolean stopped;

	public StopMonitor()
	{
	}

	public StopMonitor(SimulatorConfiguration config)
	{
		this.config = config;
	}

	public void setUserMethod(UserMethod userMethod)
	{
		this.userMethod = userMethod;
	}

	public UserMethod getUserMethod()
	{
		return userMethod;
	}

	public void reset()
	{
		stopped = false;
	}

	public void apply(ClusterOutput output, final OutputSnapshot snapshot)
	{
		if (userMethod == null || stopped || !userMethod.isReady()) {
			return;
		}
		final Simulator sim = config.getSimulator();
		try {
			final Object results = new LoadTestOutputImpl(sim.getOutput());
			UserCodeArguments args = new UserCodeArguments() {
				protected Object[] getInputArgs() {
					return new Object[] { results, snapshot };
				}
			};
			if (userMethod.isTrue(userMethod.invoke(args, new ScriptContext()))) {
				stopped = true;
				new Thread() {
					public void run() {
						sim.stopAndWait();
					}
				}.start();
			}
		} catch (Exception e) {
			Log.general().error(e.getMessage(), e);
		}
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeIntVersion(VERSION);
		out.writeBoolean(userMethod != null, "userMethod");
		if (userMethod != null) {
			userMethod.writeOn(out);
		}
	}

	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION) {
			throw new UnsupportedVersion(version);
		}
		userMethod = in.readBoolean("userMethod") ? UserMethod.readFrom(in, config) : null;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static StopMonitor readFrom(SerializationInput in, SimulatorConfiguration config)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		StopMonitor monitor = new StopMonitor(config);
		monitor.readExternal(in);
		in.endClass();
		return monitor;
	}
}
