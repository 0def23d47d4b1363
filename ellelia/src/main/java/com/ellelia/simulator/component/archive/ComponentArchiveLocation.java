/*
 * Holds the file path of a component archive, either absolute or relative to the base location of
 * the parent branch, and opens it as a stream. convertToRelative and convertToAbsolute resolve
 * that base through BranchUtil, taking its URL or else parsing its identifier as one, and leave
 * the path unchanged if neither yields a URL. Serialization writes version 3 but reads versions 1
 * to 3; readFrom attaches the parent before reading so later path conversions can resolve.
 * Subclasses override isBuiltIn and setConfiguration.
 */
package com.ellelia.simulator.component.archive;

import com.ellelia.file.FileUtil;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A utility class to hold the location of a component archive.
 */
public class ComponentArchiveLocation implements ParasoftExternalizable {
	private static final int VERSION = 3;

	// We need this in order to resolve relative paths.
	protected Branch parent;

	/*
	 * Whether jarFilePath is stored relative to the parent's base location.
	 */
	protected boolean isRelativeFilePath = false;
	/**
	 * Interpreted according to isRelativeFilePath; null means no archive has been set.
	 */
	protected String jarFilePath;

	public ComponentArchiveLocation() {
		this(null);
	}

	public ComponentArchiveLocation(Branch parent) {
		this.parent = parent;
	}

	public void setParentBranch(Branch parent) {
		this.parent = parent;
	}

	public Branch getParentBranch() {
		return parent;
	}

	public void setJarFilePath(File jarFile) {
		// The stored form follows the current mode; switching mode later converts the stored path
		// through setIsRelativeFilePath.
		if (isRelativeFilePath) {
			jarFilePath = convertToRelative(jarFile.getAbsolutePath());
		} else {
			jarFilePath = jarFile.getAbsolutePath();
		}
	}

	public String getJarFilePath() {
		return jarFilePath;
	}

	public boolean getIsRelativeFilePath() {
		return isRelativeFilePath;
	}

	public void setIsRelativeFilePath(boolean isRelativeFilePath) {
		this.isRelativeFilePath = isRelativeFilePath;
		// since the mode changed, convert path
		if (jarFilePath != null) {
			// Converting in place keeps jarFilePath consistent with the flag; a null path is left
			// alone.
			if (isRelativeFilePath) {
				jarFilePath = convertToRelative(jarFilePath);
			} else {
				jarFilePath = convertToAbsolute(jarFilePath);
			}
		}
	}

	public String convertToRelative(String absPath) {
		String relPath = absPath;
		BaseLocation base = BranchUtil.getBaseLocation(parent);
		URL url = base.getURL();
		// A base without a URL falls back to parsing its identifier; a malformed identifier is
		// logged and the absolute path is returned unchanged.
		if (url == null) {
			try {
				url = new URL(base.getIdentifier());
			} catch (MalformedURLException e) {
				AppLogger.logException(e);
			}
		}
		if (url != null) {
			relPath = FileUtil.resolveFileName(true, new File(url.getFile()), new File(absPath));
		}
		return relPath;
	}

	public String convertToAbsolute(String relPath) {
		File pathTest = new File(relPath);
		if (pathTest.isAbsolute()) {
			return relPath;
		}
		BaseLocation base = BranchUtil.getBaseLocation(parent);
		URL url = base.getURL();
		if (url == null) {
			try {
				url = new URL(base.getIdentifier());
			} catch (MalformedURLException e) {
				AppLogger.logException(e);
			}
		}
		if (url != null) {
			return FileUtil.resolveFileName(false, new File(url.getFile()), new File(relPath));
		}
		return relPath;
	}

	public InputStream getArchiveInputStream() throws ComponentArchiveException {
		InputStream in = null;
		if (jarFilePath != null) {
			try {
				File jarFile = null;

				// Relative paths are resolved against the parent's base at open time, so the
				// parent must be set by then.
				if (isRelativeFilePath) {
					jarFile = new File(convertToAbsolute(jarFilePath));
				} else {
					jarFile = new File(jarFilePath);
				}
				in = new FileInputStream(jarFile);
			} catch (IOException e) {
				throw new ComponentArchiveException(e);
			}
		} else {
			// With no path, this logs and returns null; ComponentArchive.loadBytes then leaves its
			// bytes unset. The caller owns and must close a returned stream.
			AppLogger.firewall("Unexpected jar file path!");
		}
		return in;
	}

	// ParasoftExternalizable
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);
		// Layout is the version, a presence flag, then the relative flag and the path only when a
		// path is set.
		if (jarFilePath != null) {
			out.writeBoolean(true, "writeJarFilePath");
			out.writeBoolean(isRelativeFilePath, "isRelativeFilePath");
			out.writeUTF(jarFilePath, "jarFilePath");
		} else {
			out.writeBoolean(false, "writeJarFilePath");
		}
	}

	// ParasoftExternalizable
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();
		if (version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		switch (version) {
		// Version 3 falls through the version 2 block, which skips the unused isBuiltIn flag only
		// in version 2 streams, into the version 1 reads; for example a version 2 stream is read
		// as isBuiltIn, writeJarFilePath, then the flag and path if present.
		case 3:
		case 2: {
			if (version == 2) {
				in.readBoolean("isBuiltIn"); // not used
			}
		}
		case 1: {
			if (in.readBoolean("writeJarFilePath")) {
				isRelativeFilePath = in.readBoolean("isRelativeFilePath");
				jarFilePath = in.readUTF("jarFilePath");
			}
		}
			break;

		default:
			break;
		}
	}

	public static ComponentArchiveLocation readFrom(SerializationInput in, Branch parent) throws IOException,
			ClassNotFoundException {
		ComponentArchiveLocation loc = null;

		in.startClass();
		String className = in.readClassName();
		try {
			// The named class, possibly a subclass, is created through its no-argument
			// constructor; any failure becomes an IOException with only the message.
			loc = (ComponentArchiveLocation) Class.forName(className).newInstance();
			loc.setParentBranch(parent);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}

		loc.readExternal(in);

		in.endClass();

		return loc;
	}

	// ParasoftExternalizable
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();

		this.writeExternal(out);

		out.endClass();
	}

	/**
	 * Determines whether the given archive location is a built-in archive or not
	 * 
	 * @return <code>true</code> if built in, <code>false</code> otherwise
	 */
	public boolean isBuiltIn() {
		return false;
	}

	public String toString() {
		if (jarFilePath != null) {
			return jarFilePath;
		} else {
			return "";
		}
	}

	/**
	 * Applies the given configuration to this location.
	 * 
	 * @param config The configuration to use
	 */
	public void setConfiguration(SimulatorConfiguration config) {
		// does nothing here; subclasses override
	}

}
