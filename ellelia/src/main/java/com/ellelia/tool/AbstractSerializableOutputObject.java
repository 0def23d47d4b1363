/*
 * Serializes and restores output objects as a class frame. The frame holds an int version, the
 * concrete class name and the object's own data, which begins with a byte version. readFrom
 * reverses writeOn: it checks the frame version, creates the named class through its no-argument
 * constructor, attaches the parent ToolReference and then calls readExternal. Subclasses that
 * extend writeExternal must therefore read the same fields back in the same order.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

public abstract class AbstractSerializableOutputObject implements Branch
{
    private static final int VERSION = 1; 
    
    /**
     * Not serialized; after a read it is set from the parent passed to readFrom.
     */
    protected transient ToolReference _toolReference;
    private transient ToolReferenceOutputProvider _referenceOutputProvider;
    
    public AbstractSerializableOutputObject()
    {
    }
    
    public AbstractSerializableOutputObject(ToolReference toolReference)
    {
        _toolReference = toolReference;
    }
    
    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion((byte)1);
    }
    
    /**
     * Any frame version other than VERSION fails. A class name that cannot be loaded raises
     * ClassNotFoundException, and instantiation or access failures become an IOException carrying
     * only the message.
     */
    public static AbstractSerializableOutputObject readFrom(SerializationInput in, ToolReference parent) throws IOException, ClassNotFoundException
    {
        in.startClass();           
        
        // read version
        int tver = in.readIntVersion();
        if ( tver != VERSION )
            throw new UnsupportedVersion(tver);
        // read class name
        String name = in.readClassName ();

        AbstractSerializableOutputObject provider = null;

        try
        {

            Class<?> theClass = Class.forName ( name );
            provider = (AbstractSerializableOutputObject)theClass.newInstance( );
        }
        catch ( InstantiationException e)
        {
            throw new IOException ( e.getMessage() );
        }
        catch ( IllegalAccessException e)
        {
            throw new IOException ( e.getMessage() );
        }

        // Set before readExternal, so the parent is already attached while the object reads its
        // own data.
        provider._toolReference = parent;

        provider.readExternal ( in );
        in.endClass();
        
        return provider;
    }
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        byte version = in.readByteVersion();
        if (version<1||version>1)
            throw new UnsupportedVersion(version);
        // Read the members of the class in the order which they were written
        switch ( version )
        {
            case 1:
            {
                // base class needs no inits
                break;
            }
            default:
                throw new UnsupportedVersion(version);
        }
    }
    
    public Branch getParentBranch()
    {
        return _toolReference;
    }
    
    public abstract Iterator<OutputProvider> getOutputProviders();
    
    protected ToolReferenceOutputProvider getReferenceOutputProvider(String name)
    {
        if (_referenceOutputProvider == null)
        {
            // Created once, so the name matters only on the first call; later calls return the
            // cached provider whatever name they pass.
            _referenceOutputProvider = new ToolReferenceOutputProvider(_toolReference, name);
        }
        return _referenceOutputProvider;
    }
}
