package com.ellelia.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a saved output stream that can be written to and read back
 * from a serialization stream as its concrete subclass.
 */
public abstract class SerializedOutputStream extends OutputStream
        implements RelocatableBranch {
    private static final int version = 1;
    
    /** int version number of class which also carries the externalized data */
    private static final int readFromVersion = 2;
    
    private transient Branch parentBranch;
    
    /**
     * Reads abstract class but read correct subclass from stream.
     */
    public static SerializedOutputStream readFrom (
            SerializationInput in, Branch parent) 
            throws IOException, ClassNotFoundException 
    {
        in.startClass();
        
        int tver = in.readIntVersion();
        boolean readExternal = false;
            
        switch (tver) {
            case version:
                break;
                
            case readFromVersion:
                /** version that wrote externalizables, allow read **/
                readExternal = true;
                break;
                
            default:
                throw new UnsupportedVersion (tver);
        }
       
        String name = in.readClassName();
        
        SerializedOutputStream stream;
        try {
            Class streamClass = Class.forName(name);
            stream = (SerializedOutputStream) streamClass.newInstance();
            stream.setParentBranch(parent);
            
        } catch (Exception e) {
            AppLogger.logException(e);
            throw new WrappedIOException(e);
        }
        
        if (readExternal) {
            stream.readExternal(in);
        }
        
        in.endClass();
        
        return stream;
    }
    
    public Branch getParentBranch() {
        return parentBranch;
    }
    
    public void setParentBranch (Branch parent) {
        parentBranch = parent;
    }

    /**
     * Writes the class version, the class name and the externalized data.
     */
    public void writeOn (SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeIntVersion (readFromVersion );
        out.writeClassName ();
        writeExternal (out);
        out.endClass();
    }
    
    protected void readExternal (SerializationInput in) 
            throws IOException, ClassNotFoundException 
    {
        int inVersion = in.readIntVersion();
        
        switch (inVersion) {
            case version:
                break;
                
            default:
                throw new UnsupportedVersion (inVersion);
        }
    }
    
    public void writeExternal (SerializationOutput out) throws IOException {
        out.writeIntVersion (version);
    }


}
