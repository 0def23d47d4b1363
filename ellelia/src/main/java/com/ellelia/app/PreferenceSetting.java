package com.ellelia.app;

import com.ellelia.util.AppLogger;
import com.ellelia.util.DependencyVisitor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * This is a class for handling the architecture needed to support
 * the Administrator functionality. The primary purpose is to provide
 * the SettingProvider version of the parent architecture so that
 * preferences that have a value can determine their status to that of
 * the parent.
 * What it means for the administrator to lock a preference or to
 * make it inherited is that tools and other programmable elements  
 * with preferences don't get to
 * change, or restore, those preferences.
 * The setting classes that inherit from this can be viewed as a
 * simple value holder.
 */
public abstract class PreferenceSetting {
    private static final int VERSION = 1;
    private boolean locked = false;       //1
    /**
     * Defaults to inheriting, but only takes effect when a parent setting exists.
     */
    private boolean inherit = true;       //1
    /**
     * Not serialized; readFrom supplies it through the constructor.
     */
    private transient SettingProvider parent;
       
    public PreferenceSetting(SettingProvider parent) {
        this.parent = parent;
    }

    /**
     * Can the setting be changed?
     * @return true if the setting cannot be changed
     */
    public boolean isLocked() {
        // A locked parent locks this setting whatever its own flag is. The check recurses up the
        // whole chain.
        if (parent != null) {
            PreferenceSetting p = parent.getSetting();
            if (p != null && p.isLocked()) {
                return true;
            }
        }

        return locked;
    }

    /**
     * Refused with a firewall log while the parent is locked.
     */
    public void setLocked(boolean b) {
        if (parent != null) {
            PreferenceSetting p = parent.getSetting();
            if (p != null && p.isLocked()) {
                    AppLogger.firewall("Illegal update to preference");
                return;
            }
        }

        locked = b;
    }

    /**
     * Does the value for a setting come from its parent?
     * @return true if value comes from parent
     */
    public boolean isInherit() {
        // Without a parent setting there is nothing to inherit from, so the flag is ignored.
        if (parent == null) {
            return false;
        }

        PreferenceSetting p = parent.getSetting();
        if (p == null) {
            return false;
        }

        // A locked parent forces inheritance even when the flag is false.
        if (p.isLocked()) {
            return true;
        }

        return inherit;
    }

    /**
     * Refused with a firewall log while the parent is locked.
     */
    public void setInherit(boolean b) {
        if (parent != null) {
            PreferenceSetting p = parent.getSetting();
            if (p != null && p.isLocked()) {
                    AppLogger.firewall("Illegal update to preference");
                return;
            }
        }

        inherit = b;
    }

    /**
     * Is the setting able to be edited?
     * @return true if the setting's option should be able to be changed
     */
    public boolean allowSetValue() {
        // Editable when there is no parent setting; otherwise only when the parent is unlocked and
        // this does not inherit. The raw flag is read here, not isInherit().
        if (parent != null) {
            PreferenceSetting p = parent.getSetting();
            if (p != null) {
                if (p.isLocked()) {
                    return false;
                }

                if (inherit) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Checks only the parent lock, not the inherit flag.
     */
    public boolean allowSetStatus() {
        if (parent != null) {
            PreferenceSetting p = parent.getSetting();
            if (p != null && p.isLocked()) {
                return false;
            }
        }

        return true;
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        out.writeByteVersion(VERSION);

        out.writeBoolean(locked, "locked");
        // The extra argument must match the read in readExternal, which passes the same value.
        out.writeBoolean(inherit, "inherit", true);
    }

    public final void writeOn(SerializationOutput out)
        throws IOException
    {
        // Layout: class start, wrapper version, class name, then subclass fields. Each subclass
        // block is led by its own version byte, and readFrom reads in the same order.
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeClassName();

        writeExternal(out);

        out.endClass();
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // Only version 1 is known; anything else aborts the read.
        int v = in.readByteVersion();

        switch (v) {
        case 1:
            locked = in.readBoolean("locked");
            inherit = in.readBoolean("inherit", true);
            break;
        default:
            throw new UnsupportedVersion(v);
        }
    }

    public static PreferenceSetting readFrom(
        SettingProvider parent, SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        in.startClass();

        int v = in.readByteVersion();
        if (v != 1) {
            throw new UnsupportedVersion(v);
        }

        String className = in.readClassName();

        PreferenceSetting setting;
        try {
            // The class name from the stream picks the subclass, which needs a public constructor
            // taking a SettingProvider. Reflection failures become IOException carrying only the
            // message.
            Class pClass = Class.forName(className);

            Class[] params = new Class[] {SettingProvider.class};

            Constructor c = pClass.getConstructor(params);
            Object[] objects = new Object[] {parent};

            setting = (PreferenceSetting) c.newInstance(objects);
        } catch (InvocationTargetException e) {
            throw new IOException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        } catch (InstantiationException ie) {
            throw new IOException(ie.getMessage());
        }

        // Subclass fields are read after construction, so readExternal already sees the parent.
        setting.readExternal(in);

        in.endClass();

        return setting;
    }

    /**
     * Null when there is no provider or the provider holds no setting.
     */
    public PreferenceSetting getParent() {
        if (parent != null) {
            return parent.getSetting();
        }

        return null;
    }

    public SettingProvider getSettingProvider() {
        return parent;
    }

    public static void visitExternalDependencies(DependencyVisitor visitor) {
        visitor.accept(PreferenceSetting.class);
    }
}
