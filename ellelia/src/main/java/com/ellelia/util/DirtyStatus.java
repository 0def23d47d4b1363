/*
 * Uses a CRC32 checksum to tell whether an object has changed since a baseline was recorded. The
 * object is serialized into a stream that discards its bytes, so only the checksum is kept.
 * setChecksum records the baseline and marks it loaded. isDirty recomputes the checksum and
 * compares it, reporting dirty when there is no baseline, when the values differ, or when
 * serialization fails. The open methods hand this instance to DirtyInputStream and
 * DirtyOutputStream, and matches checks a file's raw bytes against the stored baseline.
 */
package com.ellelia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

public class DirtyStatus {

	/**
	 * Baseline CRC32 value, meaningful only after a setChecksum call has set loaded.
	 */
	long checksum;

	/**
	 * Stays false until setChecksum runs, and until then both isDirty methods report every object
	 * as dirty.
	 */
	boolean loaded = false;

	public DirtyStatus() {
	}

	public void setChecksum(long sum) {
		loaded = true;
		checksum = sum;
	}

	public void setChecksum(DirtyCheckable checkable) throws IOException {
		setChecksum(getChecksum(checkable));
	}

	public boolean isDirty(DirtyCheckable checkable) {
		try {
			if (!loaded) {
				// With no baseline there is nothing to compare against, so the object counts as
				// changed.
				return true;
			} else if (getChecksum(checkable) != checksum) {
				return true;
			}
			return false;
		} catch (IOException e) {
			// A failure while serializing is logged and reported as dirty rather than clean.
			AppLogger.logException(e);
			return true;
		}
	}

	protected long getChecksum(DirtyCheckable checkable) throws IOException {
		CRC32 crc = new CRC32();
		// The bytes go to a NullOutputStream, so the CheckedOutputStream only feeds the CRC and
		// nothing is stored.
		SerializationOutput out = new ObjectSerializationOutputStream(
				new CheckedOutputStream(new NullOutputStream(), crc));
		try {
			checkable.writeOn(out);
		} finally {
			// Closing in finally releases the stream even when writeOn throws, and the CRC is read
			// only after the close.
			out.close();
		}
		return crc.getValue();
	}

	public boolean isDirty(DirtyDataCheckable checkable) {
		try {
			if (!loaded) {
				return true;
			} else {
				// This checksum comes from DataSerializationOutputStream, not the object stream
				// used by getChecksum, so the baseline it is compared with should come from the
				// same format.
				CRC32 crc = new CRC32();
				SerializationOutput out = new DataSerializationOutputStream(
						new CheckedOutputStream(new NullOutputStream(), crc));
				try {
					checkable.writeOn(out);
				} finally {
					out.close();
				}
				if (crc.getValue() != checksum) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			AppLogger.logException(e);
			return true;
		}
	}

	public SerializationInput openInputStream(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		try {
			return openInputStream(fis);
		} catch (IOException e) {
			// The file is closed here only on failure; on success it stays open under the returned
			// input.
			fis.close();
			throw e;
		}
	}

	public SerializationInput openInputStream(InputStream in) throws IOException {
		return openInputStream(in, null);
	}

	public SerializationInput openInputStream(InputStream in,
			SerializationInputCreator creator) throws IOException {
		return DirtyInputStream.create(this, in, creator);
	}

	public SerializationOutput openOutputStream(File file) throws IOException {
		return openOutputStream(file, new SerializationOutputContext());
	}

	public SerializationOutput openOutputStream(File file,
			SerializationOutputContext context) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			return DirtyOutputStream.create(this, fos, context);
		} catch (IOException e) {
			// The file is closed here only on failure; on success it stays open under the returned
			// output.
			fos.close();
			throw e;
		}
	}

	public boolean matches(File file) throws IOException {
		CRC32 crc = new CRC32();
		CheckedInputStream checkStream = null;
		try {
			checkStream = new CheckedInputStream(new FileInputStream(file), crc);
			// Reads byte by byte to the end of the file only to feed the CRC.
			while (checkStream.read() >= 0) {
			}
		} finally {
			if (checkStream != null) {
				checkStream.close();
			}
		}

		if (crc.getValue() == checksum) {
			return true;
		} else {
			return false;
		}
	}

}
