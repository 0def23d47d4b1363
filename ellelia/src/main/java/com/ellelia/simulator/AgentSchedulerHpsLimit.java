package com.ellelia.simulator;

import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Default hit-per-second limit.
 * Intended to be a base class for hit-per-second constraint for a agent scheduler
 * component and default hit per second limit for a stop sequence condition. 
 */

public class AgentSchedulerHpsLimit implements ParasoftExternalizable {
    /** {@link com.ellelia.util.ParasoftExternalizable#VERSION ParasoftExternalizable.VERSION }*/
    private static final int VERSION = 1;
    
    /** The default value of HPS Limit = 1,0 HPS*/
    public static final int DEFAULT_LIMIT = 1;
    /** Integer value representing no limit for the scheduler.*/
    public static final int NO_LIMIT = DEFAULT_LIMIT;
    
    /** Constant HPS limit for the scheduler.*/
    protected int constLimit = 0;
    
    /**
     * Sets the scheduler to use a default limit.
     * Limit is DEFAULT_LIMIT.
     */
    public void setDefaultLimit() {
        // This sets the limit to 1, which hasLimit reports as a limit.
        constLimit = DEFAULT_LIMIT;
    }
    
    /**
     * Sets the scheduler to use no limit.
     * Limit is 0.
     */
    public void setNoLimit() {
        // Zero means unlimited. hasLimit is true only for positive values, so a negative value
        // also counts as no limit.
        constLimit = 0;
    }
    
    /**
     * Sets the scheduler to use a fixed limit.
     * @param limit The fixed constant limit.
     */
    public void setConstantLimit(int limit) {
        // The value is stored as given. Zero or a negative value makes hasLimit return false.
        constLimit = limit;
    }
    
    /**
     * Gets the scheduler's constant limit value.
     * @return  The fixed constant limit.
     */
    public int getConstantLimit() {
        return constLimit;
    }
  
    /**
     * Assert if a hit-per-second limit is present
     * @return true if the limit has a positive value
     */
    public boolean hasLimit() {
        if (constLimit > 0) {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Shallow copy from the other limits object.
     * @param other The other limit object;
     */
    public void copy(AgentSchedulerHpsLimit other) {
        // Only constLimit is copied. Fields that subclasses add are left as they are on both
        // objects.
        this.constLimit = other.constLimit;        
    }
    
    /** {@inheritDoc} */
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        // Only version 1 can be read. Any other version throws UnsupportedVersion before
        // constLimit is changed.
        switch (version){
        default:
            throw new UnsupportedVersion(version);
        case 1:
            constLimit = in.readInt("constLimit");
        }
    }

    /** {@inheritDoc} */
    public void writeExternal(SerializationOutput out) throws IOException {
        // The version goes first so readExternal can pick the layout. Raise VERSION whenever the
        // written fields change.
        out.writeIntVersion(VERSION);
        out.writeInt(constLimit, "constLimit");
    }

    public static AgentSchedulerHpsLimit readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        AgentSchedulerHpsLimit limit = null;
        in.startClass();
        String clName = in.readClassName();
        try {
            // The named class needs a public no-argument constructor and must be this class or a
            // subclass. Otherwise the failure surfaces as an IOException.
            limit = (AgentSchedulerHpsLimit)Class.forName(clName).newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        limit.readExternal(in);
        in.endClass();
        return limit;
    }

    /** {@inheritDoc} */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }
    

}
