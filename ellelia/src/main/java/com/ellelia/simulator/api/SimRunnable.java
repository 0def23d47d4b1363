package com.ellelia.simulator.api;

import com.ellelia.simulator.api.output.SimRunnableOutput;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A load-test component: each agent runs its own copy, made by prototype(), once per
 * invocation.
 */
public abstract class SimRunnable implements ParasoftExternalizable
{
	private transient Context context;

	/**
	 * Returns null when the runnable can run in the given context, else the reason why not.
	 */
	public abstract String canRun(PrivateContext context);

	public abstract boolean done();

	public abstract void onDeploy(DeploymentContext context);

	public abstract void onRemotePrototype(SimRunnable remotePrototype);

	public abstract SimRunnable prototype();

	public abstract SimRunnableOutput run(PrivateContext context) throws InterruptedException;

	public abstract void simCallback(SimEvent event);

	public synchronized Context getContext()
	{
		if (context == null) {
			context = new Context();
		}
		return context;
	}

	public SimRunnableSnapshot getSnapshot()
	{
		return null;
	}

	public Map<String, Properties> getTuningData()
	{
		return new HashMap<String, Properties>();
	}

	public boolean isCommonDataProvider()
	{
		return false;
	}

	public void setCommonData(SimRunnable provider)
	{
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	public static SimRunnable readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		return readFrom(in, SimRunnable.class.getClassLoader());
	}

	public static SimRunnable readFrom(SerializationInput in, ClassLoader loader)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		SimRunnable runnable;
		try {
			runnable = (SimRunnable) Class.forName(className, true, loader).newInstance();
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		runnable.readExternal(in);
		in.endClass();
		return runnable;
	}
}
