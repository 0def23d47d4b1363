/*
 * InsertInfo subclass that also keeps the relative path and names the insert with a localized
 * included-file or referenced-file message. It serializes its own version byte, then the base
 * fields, then relPath, and readExternal consumes them in that same order.
 */
package com.ellelia.html;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class IncludeFileInfo extends InsertInfo {
    private static final int VERSION = 1;

    private String relPath;

    public IncludeFileInfo () {
	super();
    }

    public IncludeFileInfo (String path, int line) {
	this (path, line, true);
    }

    public IncludeFileInfo (String path, int line, boolean isFile) {
	// The display name comes from the localization key chosen by isFile, with path as the message
	// argument.
	super (createInsertName (path, isFile), line);
	relPath = path;
    }

    private static String createInsertName (String path, boolean isFile) {
	Object[] obj = new Object[] {path};
        if (isFile) {
	    return HTMLLocalizationConstants.get("included.file", obj);
        } else {
	    return HTMLLocalizationConstants.get("referenced.file", obj);
        }
    }

    public String getRelativePath () {
	return relPath;
    }

    void writeExternal (SerializationOutput out) throws IOException {
	out.writeByteVersion (VERSION);
	super.writeExternal (out);

	out.writeUTF (relPath, "relPath");
    }

    void readExternal (SerializationInput in) throws IOException,ClassNotFoundException {
	int version = in.readByteVersion ();
	// Only version 1 is accepted; any other byte throws UnsupportedVersion before the base fields
	// are read.
	if (version < 1 || version > 1) {
	    throw new UnsupportedVersion (version);
        } else {
	    super.readExternal (in);
            switch (version) {
                case 1:
                    relPath = in.readUTF ("relPath");
                    break;
                default:
                    throw new UnsupportedVersion (version);
            }
        }
    }
}
