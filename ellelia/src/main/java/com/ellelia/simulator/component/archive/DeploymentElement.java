/*
 * Holds one deployed file as a path relative to a base directory plus a checksum, and writes and
 * reads itself with a version and a not-empty flag. An element with a null path counts as empty,
 * and then only the flag is stored.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

public class DeploymentElement {

    private static final int VERSION = 1;

    private String path;
    private long checkSum;

    public DeploymentElement() {
        // for externalizable
    }

    /**
     * The path and checksum come from helpers. Their IOException is rethrown as
     * ComponentArchiveException, leaving the element unusable.
     */
    public DeploymentElement(File file, File base) throws ComponentArchiveException {
        try {
            path = FileUtil.getRelativePath(base, file);
            checkSum = ArchiveUtil.getCheckSum(file);
        } catch (IOException e) {
            throw new ComponentArchiveException(e);
        }
    }

    /**
     * Only the path decides emptiness. A checksum set on an element with no path is neither
     * written nor restored.
     */
    public boolean isEmpty() {
        if (path == null) {
            return true;
        }
        return false;
    }

    public long getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(long checkSum) {
        this.checkSum = checkSum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public synchronized void writeExternal(SerializationOutput out) throws IOException {
        out.writeIntVersion(VERSION);
        if (isEmpty()) {
            out.writeBoolean(false, "notEmpty");
        } else {
            out.writeBoolean(true, "notEmpty");
            out.writeUTF(path, "path");
            out.writeLong(checkSum, "checkSum");
        }
    }

    public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readIntVersion();
        switch (version) {
        case VERSION: {
            // When the flag is false, path stays null and the element reads back as empty.
            if (in.readBoolean("notEmpty")) {
                path = in.readUTF("path");
                checkSum = in.readLong("checkSum");
            }
            break;
        }
        default: {
            throw new UnsupportedVersion(version);
        }
        }
    }

    /**
     * Needs a public no-argument constructor on the named class. Reflection errors become
     * IOException carrying only the message.
     */
    public static DeploymentElement readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        DeploymentElement de = null;
        in.startClass();
        String className = in.readClassName();
        try {
            de = (DeploymentElement) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        de.readExternal(in);
        in.endClass();
        return de;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

}
