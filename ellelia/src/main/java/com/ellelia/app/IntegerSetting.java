/*
 * Holds an int preference that can defer to a parent setting found through its SettingProvider.
 * Reads follow the parent while inheritance is on. Writes through setValue are refused when the
 * parent locks or inheritance is on, while forceValue skips those checks. Serialization writes a
 * version byte, then the base class fields, then the value, and reading expects the same order.
 */
package com.ellelia.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A setting that holds a value of int.
 */
public class IntegerSetting
    extends PreferenceSetting
{
    private int value; //1

    private static final int VERSION = 1;
    
    public IntegerSetting(SettingProvider parent) {
        super(parent);
    }

    public IntegerSetting(SettingProvider parent,int value) {
        super(parent);

        forceValue(value);
    }
    
    public int getValue() {
        // While inheriting, this recurses up the chain of parents. If the parent is not an
        // IntegerSetting, the local value is used instead.
        if (isInherit()) {
            PreferenceSetting parent = getParent();

            if (parent instanceof IntegerSetting) {
                return ((IntegerSetting) parent).getValue();
            }
        }

        return value;
    }

    public int getImmediateValue() {
        return value;
    }

    /**
     * Used by the constructor to seed the value without checking lock or inherit state.
     */
    public void forceValue(int newValue) {
        value = newValue;
    }
    
    public void setValue(int newValue) {
        if (allowSetValue()) {
            value = newValue;
        } else {
            // A refused write only logs; the stored value stays as it was.
            AppLogger.firewall("Bad call to setValue");
        }
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        out.writeByteVersion(VERSION);

        super.writeExternal(out);

        out.writeInt(value, "value");
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        // Only version 1 passes here, so the default branch below is reached only if VERSION grows
        // without a matching case.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        switch (version) {
        case 1:
            value = in.readInt("value"); 
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public IntegerSetting readValue(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // readFrom reads a class name and builds that class reflectively with this setting's
        // provider as parent; the cast expects the stream to hold an IntegerSetting.
        return (IntegerSetting) readFrom(getSettingProvider(), in);
    }

    public static void visitExternalDependencies(DependencyVisitor visitor) {
        PreferenceSetting.visitExternalDependencies(visitor);
        visitor.accept(IntegerSetting.class);
    }

    /**
     * With immediate false, the parent's value is returned whenever a parent exists, whatever the
     * inherit flag says. The parent is cast straight to IntegerSetting.
     */
    public int getValue(boolean immediate) {
        if (immediate) {
            return getImmediateValue();
        } else {
            IntegerSetting parent = (IntegerSetting) getParent();
            if (parent == null) {
                return getImmediateValue();
            }
            return parent.getValue();
        }
    }
}
