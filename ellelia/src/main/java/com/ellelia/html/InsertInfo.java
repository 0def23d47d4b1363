/*
 * Records an insert's name and source line and serializes them, with readFrom rebuilding the right
 * subclass from the class name that writeOn stored. The stream holds startClass, a version byte,
 * the class name, then writeExternal's fields, then endClass, and readFrom reads them back in that
 * order.
 */
package com.ellelia.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

public class InsertInfo {
    private static final int VERSION = 1;

    private String insertName;
    private int sourceLine;

    public InsertInfo () {}

    public InsertInfo (String name, int line) {
	insertName = name; sourceLine = line;
    }

    public String getInsertName () {
	return insertName;
    }

    public int getSourceLine () {
	return sourceLine;
    }

    /**
     * Compares by name and line; insertName must be non-null or this throws NullPointerException.
     */
    public boolean equals (InsertInfo i) {
        if (insertName.equals (i.insertName) && (sourceLine == i.sourceLine)) {
            return true;
        } else {
            return false;
        }
    }

    void writeExternal (SerializationOutput out) throws IOException {
	out.writeByteVersion (VERSION);

	out.writeUTF (insertName, "insertName");
	out.writeInt (sourceLine, "sourceLine");
    }

    public final void writeOn (SerializationOutput out) throws IOException {
	out.startClass (this);
	// This outer version byte is separate from the ones writeExternal writes, so a base InsertInfo
	// carries two version bytes and an IncludeFileInfo three.
	out.writeByteVersion (VERSION);
	out.writeClassName ();
	writeExternal (out);
	out.endClass ();
    }

    void readExternal (SerializationInput in) throws IOException,ClassNotFoundException {
	int version = in.readByteVersion ();
	if (version < 1 || version > 1) {
	    throw new UnsupportedVersion (version);
        } else {
            switch (version) {
                case 1:
                    insertName = in.readUTF ("insertName");
                    sourceLine = in.readInt ("sourceLine");
                    break;
                default:
                    throw new UnsupportedVersion (version);
            }
        }
    }	

    public static InsertInfo readFrom (SerializationInput in) throws IOException,ClassNotFoundException {
	in.startClass ();

	int v = in.readByteVersion ();
	// Checks only the outer version byte here; the inner ones are checked by readExternal.
	if(v != VERSION) throw new UnsupportedVersion (v);

	String className = in.readClassName ();

	InsertInfo info;
	try {
	    // The named class needs an accessible no-argument constructor, and a
	    // ClassNotFoundException from forName propagates unwrapped.
	    info  = (InsertInfo) Class.forName (className).newInstance();
        } catch (InstantiationException ie) {
            throw new WrappedIOException (ie);
        } catch (IllegalAccessException iae) {
            throw new WrappedIOException (iae);
        }

	info.readExternal (in);

	in.endClass ();

	return info;
    }
}
