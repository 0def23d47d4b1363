package com.ellelia.simulator;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * ProfileScheduler is an interface to various strategy classes which 
 * control distribution of agents over profiles. In other words, 
 * ProfileScheduler's implement algorithms which govern choice
 * of profile for an agent start request in accordance with
 * various categories of profiles and percentages assigned
 * to them in the scenario settings.  
 * 
 */
public abstract class ProfileScheduler implements ParasoftExternalizable {
	public abstract int getNumAgents(String profileName, float time); 
	public abstract int getNumAgents(String profileName, float time, Vector agentGroups); 
	public abstract Hashtable getNumAgents(float time); 
	public abstract Hashtable getNumAgents(float time, Vector agentGroups); 
	public abstract void addProfile(String profileName) 
		throws SimulatorConfigurationException; 
	public abstract void removeProfile(String profileName); 
	public abstract void renameProfile(String oldName, String newName)
		throws SimulatorConfigurationException;
	public abstract void resetProfiles();
	public abstract Enumeration getProfileIDs();
	public abstract AgentScheduler getAgentScheduler();
	public abstract Hashtable getRelativeWeightsMap(Vector agentGroups, float time);
	public abstract void reset(); 

	/**
	 * Reads a <code>ProfileScheduler</code> from the given input. The concrete
	 * class is instantiated by the class name stored in the input and then
	 * reads its own state.
	 * @param in the input to read from
	 * @return the new <code>ProfileScheduler</code> object
	 */
	public static ProfileScheduler readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException	{
		// The read order must mirror writeOn: start marker, class name, state, end marker. Any
		// failure to create the class is rethrown as IOException carrying only the message.
		ProfileScheduler scheduler = null;
		in.startClass();
		String className = in.readClassName();
		try {
			// The named class needs an accessible no-argument constructor.
			scheduler = (ProfileScheduler)(Class.forName(className).newInstance());
		} catch (Exception e)	{
			throw new IOException(e.getMessage());
		}
		scheduler.readExternal(in);
		in.endClass();	
		return scheduler;
	}    
	/**
	 * Writes the class name followed by the state of this object.
	 * @param out the output to write to.
	 * @exception IOException if an error occurs writing to the output
	 */
	public void writeOn(SerializationOutput out) throws IOException	{
		// The stored class name is what readFrom instantiates, so renaming or moving a subclass
		// makes earlier written data unreadable.
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}  
}
