/*
 * Reference to a named object that stores only the name and rebinds the live object by searching a
 * provider, so the stored name follows renames of the target. refresh finds a provider through the
 * parent branch or the application, then matches by identity first and by name second.
 * Serialization keeps only a version byte and the name. Because the object and the parent branch
 * are transient, setParentBranch and refresh must run after reading before the reference is bound.
 */
package com.ellelia.app;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.NamedObjectReference;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.UtilConstants;

import java.awt.Component;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 *  A NamedObjectReference that stores a reference to a NamedObject
 *  by its name. It is suitable for objects that refer to other
 *  objects in a context so that the references can be updated as
 *  they are added, deleted, or renamed.
 */
public class DefaultNamedObjectReference
    implements NamedObjectReference, RelocatableBranch, ControlFactory
{
    private static final int VERSION = 1;
    private String name;
    /**
     * The resolved target. It is transient and cleared on read, so it stays null until refresh
     * finds a match or setNamedObject is called.
     */
    private transient NamedObject ref;
    private transient Branch parentBranch;

    public DefaultNamedObjectReference()
    {
        this( (String) null);
    }

    public DefaultNamedObjectReference(String name)
    {
        this.name = name;
        final App app = App.getApp();
        if (app instanceof NamedObjectHandler)
            ((NamedObjectHandler) app).register( this);
    }

    public DefaultNamedObjectReference(NamedObject nob)
    {
        // Takes the name from the object, or null for a null object, then binds the object
        // directly so getNamedObject returns it before any refresh.
        this( nob != null ? nob.getName() : null);
        ref = nob;
    }

    public Branch getParentBranch()
    {
        return parentBranch;
    }

    public void setParentBranch( Branch parent)
    {
        parentBranch = parent;
    }

    public Component createControl()
    {
        Component control = null;
        // An unresolved reference shows a label with the stored name, and a resolved one shows the
        // target's own control, disabled. A target that is not a ControlFactory also gets the
        // label and is logged.
        if (ref == null)
            control = new JLabel( UtilConstants.get("unresolved.ref", new Object[] {name}));
        else
        {
            if (ref instanceof ControlFactory)
            {
                control = ((ControlFactory) ref).createControl();
                if (control != null)
                    control.setEnabled( false);
            }
            else
            {
                control = new JLabel( UtilConstants.get("unresolved.ref", new Object[] {name}));
                AppLogger.firewall( "A NamedObject that is not a ControlFactory");
            }
        }
        return control;
    }

    public void setName( String n)
    {
        name = n;
    }

    public String getName()
    {
        return name;
    }

    public NamedObject getNamedObject()
    {
        return ref;
    }

    public void setNamedObject( NamedObject ref)
    {
        this.ref = ref;
    }

    public String toString()
    {
        return getName();
    }

    /**
     *  Locate the provider of NamedObjects and then attempt to resolve
     *  the reference.
     */
    public void refresh()
    {
        NamedObjectProvider provider = (NamedObjectProvider)
            BranchUtil.getBranch( parentBranch, NamedObjectProvider.class);
        // Prefer a provider found from the parent branch. The application is used only when none
        // is found, and with no provider at all the reference is left unchanged.
        if (provider == null)
        {
            final App app = App.getApp();
            if (app instanceof NamedObjectProvider)
                provider = (NamedObjectProvider) app;
        }
        if (provider != null)
            refresh( provider);
    }

    /**
     *  Reconcile the reference with the given provider of NamedObjects.
     */
    public void refresh( NamedObjectProvider provider)
    {
        NamedObject candidate = null;
        final Iterator namedObjects = provider.getNamedObjects();
        while (namedObjects.hasNext())
        {
            final NamedObject nob = (NamedObject) namedObjects.next();
            // Other references are skipped so a reference never binds to another reference.
            // Subclasses can exclude more objects through allowReference.
            if (nob instanceof NamedObjectReference)
                continue;
            if (!allowReference( nob))
                continue;
            // An identity match wins and adopts the target's current name, which is how a rename
            // of the target reaches the stored name.
            if (nob == ref)
            {
                name = ref.getName();
                return;
            }
            if (nob.getName().equals( name))
            {
                // On a name match, an unbound reference takes the first match at once. A bound
                // reference whose target has not been seen keeps the first match as a candidate
                // and logs any further duplicates. For example, if the target was removed and one
                // object named x remains, where x is the stored name, the reference rebinds to it.
                if (ref == null)
                {
                    ref = nob;
                    return;
                }
                else if (candidate == null)
                    candidate = nob;
                else
                    AppLogger.firewall( "Duplicate matches for "+name);
            }
        }
        // Reached only when the current target was not found. The reference binds to the
        // candidate, or becomes null if no object had the name.
        ref = candidate;
    }

    protected boolean allowReference( NamedObject object)
    {
        return true;
    }

    //-----------------------------------------------------------------
    public void readExternal( SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        ref = null;
        final int version = in.readByteVersion();
        switch (version)
        {
            case 1:
                name = FileUtil.readUTF( in, "name");
                break;
            default:
                throw new UnsupportedVersion( version);
        }
    }

    public static DefaultNamedObjectReference readFrom(
        SerializationInput in,
        Branch parent)
        throws IOException, ClassNotFoundException
    {
        in.startClass();
        String className = in.readClassName();
        // create object
        if ("com.ellelia.util.DefaultNamedObjectReference".equals( className))
            className = "com.ellelia.app.DefaultNamedObjectReference";
        DefaultNamedObjectReference theRef = null;
        try
        {
            // The class needs a public no-argument constructor, which also registers the new
            // reference with the application. ClassNotFoundException propagates as declared, while
            // instantiation failures are logged and rethrown as IOException carrying only the
            // message.
            Class theClass = Class.forName( className);
            theRef = (DefaultNamedObjectReference) theClass.newInstance();
            theRef.setParentBranch( parent);
        }
        catch (InstantiationException e)
        {
            AppLogger.logException(e);
            throw new IOException( e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            AppLogger.logException(e);
            throw new IOException( e.getMessage());
        }
        // reconstruct its internal state
        theRef.readExternal( in);
        in.endClass();
        return theRef;
    }

    /**
     * Final, so every subclass writes the class marker, class name, version and name in this
     * order, which readFrom expects.
     */
    public final void writeOn( SerializationOutput out)
        throws IOException
    {
        out.startClass( this);
        out.writeClassName();
        writeExternal( out);
        out.endClass();
    }

    protected final void writeExternal( SerializationOutput out)
        throws IOException
    {
        out.writeByteVersion( VERSION);
        FileUtil.writeUTF( out, name, "name");
    }

}
