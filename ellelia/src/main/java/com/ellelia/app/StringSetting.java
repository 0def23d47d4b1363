package com.ellelia.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Storage location for a Preference of type string.
 */
public class StringSetting extends PreferenceSetting
{
    private String value; 
    /**
     * Written as the first byte of the stream; readExternal accepts versions 1 through this value.
     */
    private static final int VERSION = 2;
    
    public StringSetting(SettingProvider parent)
    {
        this(parent, "");
    }
    
    /**
     * Construct a StringSetting with the parent setting and the given initial value
     * @param parent    The parent setting
     * @param v         The initial value
     */
    public StringSetting(SettingProvider parent, String v)
    {
        super(parent);
        // forceValue skips allowSetValue, so construction succeeds even when setValue would be
        // refused.
        forceValue(v);
    }
    
    /**
     * The value of the setting, whether or not it is inherited.
     * @return the value
     */
    public String getValue()
    {
        
        // An inheriting setting defers only to a StringSetting parent; with any other parent, or
        // none, its own value is returned.
        if (isInherit())
        {
            PreferenceSetting parent = getParent();
            if (parent instanceof StringSetting)
            {
                return ((StringSetting)parent).getValue();
            }
        }
        return value;
    }
        
    /**
     * The value of the setting as set, ignoring inherits
     * @return the value
     */
    public String getImmediateValue()
    {
        return value;
    }
    
    /**
     * Force a value without regard to locks, inheriting, etc.
     * @param v the value
     */
    public void forceValue(String v)
    {
        value = v;
    }
    
    /**
     * Set the value in the setting
     * @param v    The value
     */
    public void setValue(String v)
    {
        // A refused set leaves the value unchanged and is only reported, not thrown.
        if (allowSetValue())
            value = v;
        else
            AppLogger.firewall("Bad call to setValue");
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        // The version byte must come before the superclass state, because readExternal reads them
        // in this order.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        
        out.writeEncryptedString(value, "value");
    }
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Out-of-range versions are rejected before any superclass state is read. Version 1 holds
        // a plain string and version 2 an encrypted one.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        
        super.readExternal(in);
        
        switch (version) {
            case 1:
                value = in.readString("value");
                break;
            case 2:
                value = in.readEncryptedString("value");
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    /**
     * Read a StringSetting from the given input.
     */
    public StringSetting readValue(SerializationInput in) throws IOException, ClassNotFoundException
    {
        return (StringSetting) readFrom(getSettingProvider(), in);
    }
    
    public static void visitExternalDependencies(DependencyVisitor visitor)
    {
        PreferenceSetting.visitExternalDependencies(visitor);
        
        visitor.accept(StringSetting.class);
    }
    
    /**
     * Return the current value of the preference.
     * @param overridden true if the immediate value should be used,
     * otherwise the parent's value is used if there is a parent.
     */
    public String getValue(boolean overridden)
    {
        if (overridden)
        {
            return getImmediateValue();
        }
        else
        {
            // Unlike getValue(), this ignores isInherit. The parent must be a StringSetting or
            // null, or the cast fails.
            StringSetting parent = (StringSetting)getParent();
            if (parent == null)
            {
                return getImmediateValue();
            }
            else
            {
                return parent.getValue();
            }
        }
    }   
}
