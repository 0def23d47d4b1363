/*
 * Abstract factory that builds agents for one AgentGroup and keeps a prototype runnable taken from
 * the group's configuration. The prototype is built lazily and cleared by resetPrototype, and it
 * is serialized behind a version number so readExternal can read formats 1 to 3. writeOn and
 * readFrom frame the same class name and body, so each reads what the other writes.
 */
package com.ellelia.simulator;

import com.ellelia.simulator.api.SimRunnable;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * An <code>Agent</code> -making factory class to produce <code>Agent</code> instances on request.
 */
public abstract class AgentCreator implements ParasoftExternalizable {
	
	private static final int version = 3;
	
	protected AgentGroup ag;
	protected SimRunnable prototype;
	
	/** Default constructor needed for readFrom (has to instantiate the object first). */
	public AgentCreator() {}
	
	public abstract Agent createAgent(long delay);
	
	public abstract void reset();
	
	public SimRunnable getPrototype(){
		// Requires setAgentGroup first, since ag is dereferenced here; the prototype is built once
		// and reused until resetPrototype.
		if (prototype == null && ag.getConfiguration() != null && ag.getConfiguration().getPrototype() != null)
			prototype = ag.getConfiguration().getPrototype().prototype();
		if (prototype != null)
			prototype.getContext().put("agent.group", ag);
		return prototype;
	}
	
	public void resetPrototype(){
		prototype = null;
	}
	
	public void setAgentGroup(AgentGroup ag){
		this.ag = ag;
	}
	
	/** Implements <code>ParasoftExternalizable</code>. */
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(version);
		// The prototype is written only when the configuration has no component factory; the flag
		// comes first so the reader knows whether a prototype follows.
		if (ag.getConfiguration().getComponentFactory() == null && prototype != null){
			out.writeBoolean(true, "prototype");
			prototype.writeOn(out);
		} else {
			out.writeBoolean(false, "prototype");
		}
	}

	/** Implements <code>ParasoftExternalizable</code>. */
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		switch (version) {
			// Version 1 data holds a prototype that is read and discarded, then control falls
			// through to the version 2 case, which holds nothing more.
			case 1:
                SimRunnable.readFrom(in);
			case 2:
				return;
		    case 3:
		    	if (in.readBoolean("prototype"))
		    		prototype = SimRunnable.readFrom(in);
		    	return;
		    default:
		    	throw new UnsupportedVersion(version);
		}
	}
	
	/** Reads an <code>AgentCreator</code> written by <code>writeOn(SerializationOutput out)</code>. */
	public static AgentCreator readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		AgentCreator creator = null;
		in.startClass();
		String className = in.readClassName();
		try {
			// Needs a public no-argument constructor; any failure becomes an IOException carrying
			// only the message. The group is not restored here, so setAgentGroup must be called
			// before getPrototype.
			creator = (AgentCreator)Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		creator.readExternal(in);
		in.endClass();
		return creator;
	}

	/** Matches <code>readFrom(SerializationInput in)</code>. */
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}	
}
