/*
 * Adds a display name and an optional menu name to a tool output provider, and makes both part of
 * equality and of versioned serialization. Every constructor funnels into the three-argument one,
 * which passes the parent branch to the superclass and then sets both names. readExternal and
 * writeExternal must keep the same field order: version, superclass data, menu name, name. The
 * menu-name getter falls back to the plain name, so callers get a label whenever a name is set.
 */
package com.ellelia.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class NamedToolOutputProvider extends ToolOutputProvider implements
        DualNameOutputProvider {

    /**
     * readExternal accepts versions 1 and 2; version 1 streams carry no menu name, so menuName
     * keeps its current value when one is read.
     */
    private static final int VERSION = 2;
    private String name;

    private String menuName = null;

    public NamedToolOutputProvider() {
        this("");
    }
    
    public NamedToolOutputProvider(String name) {
        this(name, (Branch) null);
    }
    
    public NamedToolOutputProvider(String name, Branch parent) {
        this(name, null, parent);
    }

    public NamedToolOutputProvider(String name, String menuName, Branch parent) {
        super(parent);
          setOutputProviderName(name);
        setOutputProviderMenuName(menuName);
    }

    public void setOutputProviderName(String name) {
        this.name = name;
    }

    public void setOutputProviderMenuName(String menuName) {
        this.menuName = menuName;
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof NamedToolOutputProvider)) {
            return false;
        }
        NamedToolOutputProvider other = (NamedToolOutputProvider) obj;
        if (StringUtil.equals(name, other.name) && StringUtil.equals(menuName, other.menuName) && super.equals(obj)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashes only the name, which equals also compares, so equal objects hash alike; a null name
     * gives 0.
     */
    public int hashCode() {
        int ret = 0;
        if (name != null) {
            ret += name.hashCode();
        }

        return ret;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = readNamedToolOutputProviderVersion(in);

        // Checking first means a version of 3 or more fails before the superclass consumes any
        // data.
        if (version <= 2) {
            super.readExternal(in);
        } else {
            throw new UnsupportedVersion(version);
        }

        switch (version) {
            case 1: {
                // ok
                break;
            }
            case 2: {
                menuName = FileUtil.readUTF(in, "menuName");
                break;
            }
            default:
                throw new UnsupportedVersion(version);
        }
        
        name = FileUtil.readUTF(in, "name");
    }

    protected int readNamedToolOutputProviderVersion(SerializationInput in) throws IOException {
        return in.readIntVersion();
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        super.writeExternal(out);
        FileUtil.writeUTF(out, menuName, "menuName");
        FileUtil.writeUTF(out, name, "name");
    }

    public String getOutputProviderName() {
        return name;
    }

    public String getOutputProviderMenuName() {
        // A null or empty menu name yields the name: menuName "" with name "Export" returns
        // "Export".
        if (menuName == null || menuName.length() == 0) {
            return name;
        } else {
            return menuName;
        }
    }
}
