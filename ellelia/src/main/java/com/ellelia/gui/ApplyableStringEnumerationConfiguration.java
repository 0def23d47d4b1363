package com.ellelia.gui;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

/**
 * The <b>ApplyableStringEnumerationConfiguration</b> class is an {@link ApplyableConfiguration}
 * for a single string value which tested against for membership in a given, fixed set.
 *
 * @see com.ellelia.gui.ApplyableIntConfiguration
 * @see com.ellelia.gui.ApplyableStringConfiguration
 * @see com.ellelia.gui.ApplyableConfiguration
 */
public class ApplyableStringEnumerationConfiguration extends ApplyableStringConfiguration {
    // **************************************************************************
    // CONSTANTS
    // **************************************************************************
    
    // serialization format version
    private static final int VERSION = 1;
    
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /** The enumerated set of strings from which selection is to be made. */
    private transient String[] choices;
    
    
    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************
    
    /**
     * Creates an applyable configuration for a string value enumeration field.  
     */
    public ApplyableStringEnumerationConfiguration() {}
    
    /**
     * Creates an applyable configuration for a single String value.  
     * 
     * @param value the current string value of the configuration.
     */
    public ApplyableStringEnumerationConfiguration(String value) {  super(value); }
    /**
     * Sets the name through the inherited init, then stores the array as passed without copying
     * it. Because choices is transient, this must be called again after readExternal and before
     * createControl.
     */
    public void init(String name, String[] choices) { init(name); this.choices = choices; }
    

    // **************************************************************************
    // QUERIES
    // **************************************************************************

    /** Returns an enumerated set of strings from which selection is to be made. */
    public String[] getChoices() {
        // Returns the stored array itself; it is null until init supplies one.
        return choices;
    }

    /**
     * Returns a new instance of {@link ApplyableStringEnumerationConfigurationControl} for this
     * <b>ApplyableStringEnumerationConfiguration</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     * @return a new instance of {@link ApplyableStringEnumerationConfigurationControl} for this
     *         <b>ApplyableStringEnumerationConfiguration</b>.
     */
    public Component createControl(Branch parentBranch) {
        return new ApplyableStringEnumerationConfigurationControl(this, parentBranch);
    }
    
    /**
     * This class's version byte comes before the parent's own version byte and data, and
     * readExternal reads them in that same order.
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        // choices are transient and not serialized
    }
    
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if ((version > VERSION) || (version < 1)) {
            throw new UnsupportedVersion(version);
        }
        
        super.readExternal(in);
        
        // Version 1 adds no fields beyond the parent's, since choices are never written.
        switch (version) {
            case 1: {
                break;
            }
            default: {
                throw new UnsupportedVersion(version);
            }
        }
        
    }
}
