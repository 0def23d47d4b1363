/*
 * Holds a list of named request output providers and a response output provider under a parent
 * branch, and serializes only the request list. readFrom accepts frame versions 1 to 3, although
 * writeOn always writes 3. It picks the concrete class by name, attaches the parent and then reads
 * the request list, whose elements get this object as their parent.
 */
package com.ellelia.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class AuxiliaryOutputProvider implements RelocatableBranch
{
    private static final byte VERSION = 1;
    private static final String NL_NEW_CLASS_NAME = "webtool.soap.mime.MIMEOutputProvider";
    
    protected Vector<NamedToolOutputProvider> requestOutputs = 
        new Vector<NamedToolOutputProvider>();
    /**
     * Not written by writeExternal and not read by readExternal.
     */
    protected transient NamedOutputProvider responseOutputProvider;
    
    protected transient Branch parent;
    
    public AuxiliaryOutputProvider()
    {
    }
    
    public AuxiliaryOutputProvider(Branch parent)
    {
        this();
        // The parent is set through setParentBranch, so a subclass that overrides it sees this
        // call during construction.
        setParentBranch(parent);
    }
    
    public Branch getParentBranch()
    {
        return parent;
    }

    public void setParentBranch(Branch branch)
    {
        parent = branch;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof AuxiliaryOutputProvider))
            return false;
        AuxiliaryOutputProvider other = (AuxiliaryOutputProvider)obj;
        // Equality covers the request list and the response provider, and ignores the parent.
        if (Util.equals(requestOutputs , other.requestOutputs)
            && Util.equals(responseOutputProvider, other.responseOutputProvider))
            return true;

        return false;
    }

    public int hashCode()
    {
        // Uses only the request list size; for example, two objects that each hold three request
        // outputs both hash to 3.
        return requestOutputs == null ? 0 : requestOutputs.size();
    }

    
    public void prepareRequestProviders(int number)
    {
    }
        
    public Iterator<NamedToolOutputProvider> getRequestOutputs()
    {
        return requestOutputs.iterator();
    }

    public NamedOutputProvider getResponseOutputProvider()
    {
        return responseOutputProvider;
    }

    public void setResponseOutputProvider(NamedOutputProvider responseOutputProvider)
    {
        this.responseOutputProvider = responseOutputProvider;
    }

    public static AuxiliaryOutputProvider readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
    {
        in.startClass();           
        
        // read version
        int tver = in.readIntVersion();
        // Frame versions 1 to 3 are accepted; anything else raises UnsupportedVersion before the
        // class name is read.
        if ( tver < 1 || tver > 3)
            throw new UnsupportedVersion(tver);
        // read class name
        String name = in.readClassName();
        // version 2 data is always read as the MIME output provider
        if ( tver == 2 )
            name = NL_NEW_CLASS_NAME;
        AuxiliaryOutputProvider provider;

        try
        {
            Class<?> providerClass = Class.forName(name);
            // The class needs an accessible no-argument constructor; instantiation and access
            // failures become an IOException, and a class outside this hierarchy fails the cast.
            provider = (AuxiliaryOutputProvider)providerClass.newInstance();
            provider.setParentBranch(parent);
        }
        catch ( InstantiationException e)
        {
            throw new IOException ( e.getMessage() );
        }
        catch ( IllegalAccessException e)
        {
            throw new IOException ( e.getMessage() );
        }

        provider.readExternal(in);
        in.endClass();
        
        return provider;
    }
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        if ( version > VERSION || version < 1 )
            throw new UnsupportedVersion(version);
        switch ( version ) {
        case 1:
            int size;
            // The count comes first, then that many providers, in the same order writeExternal
            // uses.
            size = in.readInt("requestOutputsSize");
            for ( int i=0 ; i<size ; i++ ) 
            {

                NamedToolOutputProvider provider = (NamedToolOutputProvider)ToolOutputProvider.readFrom(in, this);
                // Appended after any outputs the new instance already holds.
                requestOutputs.add(provider);
            }
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        // The frame version written is 3, separate from the byte VERSION that starts the data.
        out.writeIntVersion(3);
        out.writeClassName();

        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        int size = requestOutputs.size();
        out.writeInt(size, "requestOutputsSize");
        NamedToolOutputProvider mimeProvider;
        for ( int i = 0 ; i < size ; i++ )
        {
            mimeProvider = requestOutputs.elementAt(i);
            // Each provider writes its own frame, in list order.
            mimeProvider.writeOn(out);
        }
    }
}
