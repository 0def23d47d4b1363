package com.ellelia.simulator;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * AgentScheduler defines the functionality and methods needed to adjust the number
 * of running agents during a Session.
 *
 */
public abstract class AgentScheduler implements ParasoftExternalizable {
    /**
     * Method to get number of agents to run at a given time.
     * @param time Time within execution period (0..1)
     * @return Number of agents
     */
    public abstract float getNumAgents(float time);

    /**
     * get maximum value that can be produced by this scheduler at any time.
     * @return max value that can be produced by this scheduler 
     * (MAX_INT in case of no bound).
     */
    public abstract int getMaxAgents();
    
    /**
     * get minimum value that can be produced by this scheduler at any time.
     * @return min value that can be produced by this scheduler 
     * (0 in case of no bound).
     */
    public abstract int getMinAgents();
    
    /** Reset the object. */
    public abstract void reset();
    
    /** Reads a scheduler of the class named in the input and restores its state. */
    public static AgentScheduler readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        AgentScheduler scheduler = null;
        in.startClass();
        String clName = in.readClassName();
        try {
            // The named class must have a public no-argument constructor. Any reflection or cast
            // failure is rethrown as an IOException that carries only the message.
            scheduler = (AgentScheduler)Class.forName(clName).newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        // State is read only after the instance exists, so each subclass's readExternal must
        // consume exactly what its writeExternal wrote.
        scheduler.readExternal(in);
        in.endClass();
        return scheduler;
    }

    /** {@inheritDoc} */
    public void writeOn(SerializationOutput out) throws IOException {
        // The class name is written ahead of the state because readFrom reads it first to pick the
        // subclass.
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
}
