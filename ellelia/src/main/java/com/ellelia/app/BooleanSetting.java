/*
 * Boolean preference setting that can inherit its value from a parent setting and serializes
 * itself behind a one-byte version header. The stored value is written after the superclass state
 * and read back in the same order.
 */
package com.ellelia.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class BooleanSetting extends PreferenceSetting
{
    private static final int VERSION = 1;

    private boolean value;

    public BooleanSetting( SettingProvider parent)
    {
        super( parent);
    }

    public BooleanSetting( SettingProvider parent, boolean value)
    {
        super( parent);
        forceValue( value);
    }

    /**
     * When inheriting, the value comes from the parent's getValue. A chain of inheriting settings
     * therefore resolves to the first one that does not inherit. A missing parent, or one that is
     * not a BooleanSetting, falls back to the local value.
     */
    public boolean getValue()
    {
        if (isInherit())
        {
            PreferenceSetting parent = getParent();
            if (parent instanceof BooleanSetting)
                return ((BooleanSetting) parent).getValue();
        }
        return value;
    }

    public boolean getImmediateValue()
    {
        return value;
    }
    
    /**
     * Sets the value without the allowSetValue check, as the constructor does. setValue instead
     * refuses and logs when the setting may not be changed.
     */
    public void forceValue(boolean v)
    {
        value = v;
    }
    
    public void setValue( boolean v)
    {
        if (allowSetValue())
            value = v;
        else
            AppLogger.firewall("Bad call to setValue");
    }

    protected void writeExternal( SerializationOutput out)
        throws IOException
    {
        out.writeByteVersion(VERSION);
        super.writeExternal( out);
        out.writeBoolean(value, "value");
    }

    protected void readExternal( SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        final int v = in.readByteVersion();
        // Versions outside 1..VERSION are rejected before the superclass reads any of its state.
        if (v < 1 || v > VERSION)
            throw new UnsupportedVersion(v);
        super.readExternal( in);
        switch (v)
        {
            case 1:
                value = in.readBoolean("value");
                break;
            default:
                throw new UnsupportedVersion(v);
        }
    }

    public BooleanSetting readValue( SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        return (BooleanSetting) readFrom( getSettingProvider(), in);
    }

    public static void visitExternalDependencies( DependencyVisitor visitor)
    {
        PreferenceSetting.visitExternalDependencies( visitor);
        visitor.accept( BooleanSetting.class);
    }

    /**
     * With immediate false, the parent's full value is returned whether or not this setting
     * inherits. The no-argument getValue, by contrast, consults the parent only when inheriting.
     */
    public boolean getValue( boolean immediate)
    {
        if (immediate)
            return getImmediateValue();
        else
        {
            final BooleanSetting parent = (BooleanSetting) getParent();
            if (parent == null)
                return getImmediateValue();
            else
                return parent.getValue();
        }
    }

}
