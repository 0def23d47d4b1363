package com.ellelia.gui;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

/**
 * The <b>ApplyableIntConfiguration</b> class is an {@link ApplyableConfiguration}
 * that allows a single integer value to be set.  
 * 
 * @see com.ellelia.gui.ApplyableStringEnumerationConfiguration
 * @see com.ellelia.gui.ApplyableStringConfiguration
 * @see com.ellelia.gui.ApplyableConfiguration
  */
public class ApplyableIntConfiguration extends AbstractApplyableConfiguration {
    // **************************************************************************
    // CONSTANTS
    // **************************************************************************
    
    // serialization format version
    private static final int VERSION = 1;

    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /** Current integer value */
    private int value;

    
    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************
    
    /**
     * Creates an applyable configuration for a single integer.  
     */
    public ApplyableIntConfiguration() {}
    
    /**
     * Creates an applyable configuration object for a single integer.  
     * 
     * @param intvalue the current integer value of the configuration.
     */
    public ApplyableIntConfiguration(int intvalue) {
        setInt(intvalue);
    }

     
    // **************************************************************************
    // QUERIES
    // **************************************************************************

    /**
     * Returns a new instance of {@link ApplyableIntConfigurationControl} for this
     * <b>ApplyableIntConfiguration</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     * @return a new instance of {@link ApplyableIntConfigurationControl} for this
     *         <b>ApplyableIntConfiguration</b>.
     */
    public Component createControl(Branch parentBranch) {
        return new ApplyableIntConfigurationControl(this, parentBranch);
    }
    
    /**
     * Order is version byte, then superclass fields, then the value. readExternal must read in
     * exactly this order.
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeInt(value, "value");
    }
    
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Versions outside 1..VERSION are rejected before anything past the version byte is read.
        int version = in.readByteVersion();
        if ((version > VERSION) || (version < 1)) {
            throw new UnsupportedVersion(version);
        }
        
        super.readExternal(in);
        
        // A new format means raising VERSION and adding a case here, while keeping case 1 so older
        // streams still load.
        switch (version) {
            case 1: {
                // The field is assigned directly, without going through setInt.
                value = in.readInt("value");
                break;
            }
            default: {
                throw new UnsupportedVersion(version);
            }
        }        
    }
    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************

    /**
     * Retrieves this applyable's integer value.
     */
    public int getInt() {
        return value;
    }
    
    /**
     * Sets this configuration's integer value.
     */
    public void setInt(int value) {
        this.value = value;
    }
}
