/*
 * Stores a long preference whose value may come from a parent setting reached through its
 * SettingProvider. getValue walks up the parents while isInherit holds. setValue checks
 * allowSetValue, whereas forceValue always writes. On the wire, this class's version byte comes
 * first, then PreferenceSetting's fields, then the long, and readExternal must consume them in
 * that order.
 */
package com.ellelia.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A setting that holds a value of long.
 */
public class LongSetting
    extends PreferenceSetting // V1
{
    private long value; //1

    private static final int VERSION = 1;
    
    public LongSetting(SettingProvider parent) {
        super(parent);
    }

    public LongSetting(SettingProvider parent, long value) {
        super(parent);

        forceValue(value);
    }
    
    public long getValue() {
        // The inheritance check walks the parents recursively. A parent that is not a LongSetting
        // falls back to this instance's own field.
        if (isInherit()) {
            PreferenceSetting parent = getParent();

            if (parent instanceof LongSetting) {
                return ((LongSetting) parent).getValue();
            }
        }

        return value;
    }

    public long getImmediateValue() {
        return value;
    }

    public void forceValue(long newValue) {
        value = newValue;
    }
    
    /**
     * When the parent is locked or inheritance is on, the call is logged through firewall and
     * ignored.
     */
    public void setValue(long newValue) {
        if (allowSetValue()) {
            value = newValue;
        } else {
            AppLogger.firewall("Bad call to setValue");
        }
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        out.writeByteVersion(VERSION);

        // The base fields must sit between the version byte and the value, since readExternal
        // reads them in that order.
        super.writeExternal(out);

        out.writeLong(value, "value");
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        // A version of 0, or anything above 1, is rejected before any base data is read.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        switch (version) {
        case 1:
            value = in.readLong("value"); 
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    public LongSetting readValue(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // The class name in the stream decides the type that is built, so the cast succeeds only
        // for a LongSetting record.
        return (LongSetting) readFrom(getSettingProvider(), in);
    }

    public static void visitExternalDependencies(DependencyVisitor visitor) {
        PreferenceSetting.visitExternalDependencies(visitor);
        visitor.accept(LongSetting.class);
    }

    /**
     * The false path ignores isInherit and returns the parent's getValue when a parent exists;
     * otherwise it returns the local value.
     */
    public long getValue(boolean immediate) {
        if (immediate) {
            return getImmediateValue();
        } else {
            LongSetting parent = (LongSetting) getParent();
            if (parent == null) {
                return getImmediateValue();
            }
            return parent.getValue();
        }
    }
}
