/*
 * Keeps a set of strings and answers whether a given value is in it. Serialization wraps the set
 * in an outer record with version 1 and the class name, around an inner body versioned separately.
 * readFrom resolves the stored class name, maps the old qualified name to this class and builds
 * the instance by reflection. It then fills that instance through readExternal, which reads both
 * body versions.
 */
package com.ellelia.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class IgnoredKeyValues {
	private final static String NL_OLD_QNAME = "webtool.diff.IgnoredKeyValues";
	private final static byte VERSION = 2;
	/**
	 * A sorted TreeSet from the no-argument constructor; the set constructor uses the caller's set
	 * as given, so its ordering and mutability apply.
	 */
	private Set<String> values;

	public IgnoredKeyValues() {
		values = new TreeSet<>();
	}

	public IgnoredKeyValues(Set<String> newValues) {
		setIgnoredValues(newValues);
	}

	/**
	 * Adding a value already present leaves the set unchanged.
	 */
	public void add(String str) {
		values.add(str);
	}

	/**
	   This class assumes ownership of the newValues.
	*/
	public void setIgnoredValues(Set<String> newValues) {
		values = newValues;
	}

	public boolean isIgnored(String value) {
		return values.contains(value);
	}

	public void clear() {
		values.clear();
	}

	public static IgnoredKeyValues readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException	{
		in.startClass();
		int version = in.readByteVersion();
		// Only outer version 1 is accepted, the one writeOn always writes.
		if (version != 1) {
			throw new UnsupportedVersion(version);
		}

		// Read the stored class name.
		String name = in.readClassName();
		// The old qualified name is mapped to this class.
		if (NL_OLD_QNAME.equals(name)) {
			name = IgnoredKeyValues.class.getName();
		}
		IgnoredKeyValues ignored;
		try {
			Class<? extends IgnoredKeyValues> c = Class.forName(name, false,
				IgnoredKeyValues.class.getClassLoader()).asSubclass(IgnoredKeyValues.class);
			// A public no-argument constructor is needed, and a name that is not this class or a
			// subclass fails before the class is initialized or constructed.
			ignored = c.newInstance();
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		}
		// Values are added to the set the instance's no-argument constructor created.
		ignored.readExternal(in);
		in.endClass();
		return ignored;
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		// The outer version stays at 1 while the body carries VERSION, written by writeExternal.
		out.writeByteVersion(1);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void readExternal(SerializationInput in)
		throws IOException,	ClassNotFoundException {
		int version = in.readByteVersion();
		// Accepts body versions 1 through VERSION, so both the current and the older layout load.
		if (version > VERSION || version < 1) {
			throw new UnsupportedVersion(version);
		}
		switch (version) {
		case 2:
			// Version 2 reads the whole set in one call under the "value" tag.
			in.readUTF("value", values);
			break;
		case 1:
			// Version 1 stores a count followed by that many strings: a count of 3 reads three
			// strings, and a count of 0 reads none.
			int size = in.readInt("valuesSize");
			for (int i = 0; i < size; i++) {
				String str = in.readUTF("value");
				values.add(str);
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		// Always writes the version 2 layout, so the version 1 branch in readExternal serves only
		// for reading.
		out.writeByteVersion(VERSION);
		out.writeUTF(values, "value");
	}
}
