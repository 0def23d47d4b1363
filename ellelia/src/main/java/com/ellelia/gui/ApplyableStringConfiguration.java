package com.ellelia.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;

/**
 * The <b>ApplyableStringConfiguration</b> class is an {@link ApplyableConfiguration}
 * for a single string value.
 *
 * @see com.ellelia.gui.ApplyableIntConfiguration
 * @see com.ellelia.gui.ApplyableStringEnumerationConfiguration
 * @see com.ellelia.gui.ApplyableConfiguration
 */
public class ApplyableStringConfiguration extends AbstractApplyableConfiguration {
    // **************************************************************************
    // CONSTANTS
    // **************************************************************************
    
    // serialization format version
    private static final int VERSION = 2;
    
    // **************************************************************************
    // FIELDS
    // **************************************************************************
    
    /** The string value of this applyable configuration. */
    private String string;
	 
    // **************************************************************************
    // CONSTRUCTION
    // **************************************************************************
    
    /**
     * Creates an applyable configuration for a single string value.  
     */
     public ApplyableStringConfiguration() {}
     
    
    /**
     * Creates an applyable configuration for a single String value.  
     * 
     * @param value the current string value of the configuration.
     */
    public ApplyableStringConfiguration(String value) {
        // The value is stored as given, and null is allowed; changeNullsToEmpty can replace it
        // later.
        this.string = value;
    }

    
    // **************************************************************************
    // QUERIES
    // **************************************************************************

    /**
     * Returns a new instance of {@link ApplyableStringConfigurationControl} for this
     * <b>ApplyableStringConfiguration</b>.
     * @param parentBranch a {@link Branch} that can be used to route UI actions.
     * @return a new instance of {@link ApplyableStringConfigurationControl} for this
     *         <b>ApplyableStringConfiguration</b>.
     */
    public Component createControl(Branch parentBranch) {
        return new ApplyableStringConfigurationControl(this, parentBranch);
    }
    

	/**
	 * Order is version byte, then superclass fields, then the string. readExternal depends on this
	 * order.
	 */
	public void writeExternal (SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
       	FileUtil.writeUTF(out, string, "string");
    }
    

	public void readExternal (SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
    
	   // Versions outside 1..VERSION are rejected before any further data is read.
	   if(version > VERSION || version < 1)
	   	   throw new UnsupportedVersion(version);				

        // Version 1 streams have no superclass block, so the superclass read is skipped for them.
        if(version > 1)            
            super.readExternal(in);
		
		switch(version){
		case 1: 
            // Version 1 layout is the name followed by the string, both read with
            // FileUtil.readUTF.
            name = FileUtil.readUTF(in, "name");
            // in the older version 1 the title was separate
			string = FileUtil.readUTF(in, "string");
            break;
		case 2:
			string = FileUtil.readUTF(in, "string");
			break;
		default:
            throw new UnsupportedVersion(version);							
		}
    }

    
    // **************************************************************************
    // MODIFICATION
    // **************************************************************************
    
    /**
     * Retrieves this configuration's string value.
     */
    public String getString() {
        return this.string;
    }

    /**
     * Sets a new string value to be wrapped by this configuration.
     */
    public void setString(String string) {
        this.string = string;
    }

    /**
     * Replaces only a null value with ""; any other value, including an empty string, is kept.
     */
    public void changeNullsToEmpty(){
        if(string == null)
            string = "";
    }
}
