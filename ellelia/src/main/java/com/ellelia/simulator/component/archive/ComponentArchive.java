package com.ellelia.simulator.component.archive;

import com.ellelia.file.FileUtil;
import com.ellelia.simulator.util.ExceptionUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A component archive (jar), given by its location and optionally held in memory as bytes.
 */
public class ComponentArchive implements ParasoftExternalizable {

	/**
	 * Serialized format version; readExternal accepts only this value.
	 */
	private static final int VERSION = 1;

	/** Get access to where the component lives. */
	protected ComponentArchiveLocation caLoc;
	/**
	 * The archive bytes, when loaded into memory.
	 */
	protected byte[] jarBytes;

	/**
	 * For persistence support.
	 */
	public ComponentArchive() {
	}

	/**
	 * The location is not serialized; after readFrom the caller must set it before calling
	 * loadBytes.
	 */
	public ComponentArchive(ComponentArchiveLocation caLoc) {
		this.caLoc = caLoc;
	}

	public ComponentArchiveLocation getLocation() {
		return this.caLoc;
	}

	public void setLocation(ComponentArchiveLocation caLoc) {
		this.caLoc = caLoc;
	}

	/**
	 * Does this archive have the archive bytes read in memory?
	 */
	public boolean hasBytes() {
		if (this.jarBytes != null) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the bytes held in memory.
	 */
	public void clearBytes() {
		this.jarBytes = null;
	}

	/**
	 * Reads the archive from its location into memory.
	 */
	public void loadBytes() throws ComponentArchiveException {
		InputStream in = null;
		try {
			in = this.caLoc.getArchiveInputStream();
			if (in != null) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				// read back the file
				int b = in.read();
				while (b != -1) {
					buffer.write(b);
					b = in.read();
				}
				this.jarBytes = buffer.toByteArray();
			}
		} catch (IOException e) {
			throw new ComponentArchiveException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					throw ExceptionUtil.toComponentArchiveException(e);
				}
			}
		}
	}

	/**
	 * Writes the bytes held in memory to the given file.
	 * 
	 * @throws ComponentArchiveException
	 */
	public File saveFromBytes(File saveTo) throws ComponentArchiveException {
		File savedTo = null;
		FileOutputStream out = null;
		try {
			if (this.jarBytes != null) {
				out = new FileOutputStream(saveTo);
				out.write(this.jarBytes);
				out.flush();
				savedTo = saveTo;
			}
		} catch (IOException e) {
			throw ExceptionUtil.toComponentArchiveException(e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				throw ExceptionUtil.toComponentArchiveException(e);
			}
		}

		return savedTo;
	}

	// ParasoftExternalizable
	public synchronized void writeExternal(SerializationOutput out) throws IOException {
		out.writeIntVersion(VERSION);

		if (this.jarBytes != null) {
			out.writeBoolean(true, "writeJarBytes");
			FileUtil.writeByteArray(out, this.jarBytes, "jarBytes");
		} else {
			out.writeBoolean(false, "writeJarBytes");
		}
	}

	// ParasoftExternalizable
	public synchronized void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readIntVersion();

		switch (version) {
		case VERSION: {
			// When the flag is false, jarBytes keeps whatever value it had before.
			if (in.readBoolean("writeJarBytes")) {
				this.jarBytes = FileUtil.readByteArray(in, "jarBytes");
			}
		}
			break;

		default:
			throw new UnsupportedVersion(version);
		}
	}

	public static ComponentArchive readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		ComponentArchive archive = null;

		in.startClass();
		String className = in.readClassName();
		try {
			archive = (ComponentArchive) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		archive.readExternal(in);
		in.endClass();

		return archive;
	}

	// ParasoftExternalizable
	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeClassName();

		this.writeExternal(out);

		out.endClass();
	}
}
