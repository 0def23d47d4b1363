/*
 * Names a database table and reads or writes itself with the project's serialization streams.
 * writeOn wraps the data in class markers and writes a version byte, and writeExternal writes
 * another before the name. readFrom reads both in the same order, so the two paths must stay
 * paired. Catalog and schema always come back null.
 */
package com.ellelia.db;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DbTable {
	private static final int VERSION = 1;

	private String name;

	// Access to constructor by serializer only
	DbTable() {
	}

	public DbTable(String name) {
        this.name = name;
	}

	public static DbTable readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException {
		in.startClass();
		int v = in.readByteVersion();
		// This outer check accepts only the exact current version, while readExternal accepts any
		// value from 1 to VERSION.
		if (v!=VERSION) {
			throw new UnsupportedVersion(v);
		}
		// The package-private constructor leaves name unset until readExternal fills it.
		DbTable table = new DbTable();
		table.readExternal(in);
		in.endClass();

		return table;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		switch( version ) {
			case 1 : {
				// The tag "name" must match the one writeExternal uses.
				name = FileUtil.readUTF(in, "name");
				break;
			}
			default : {
				throw new UnsupportedVersion(version);
			}
		}
	}

	public void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeByteVersion(VERSION);
		writeExternal(out);
		out.endClass();
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		FileUtil.writeUTF(out, name, "name");
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}
	public String getCatalog() {
		/*
		 * TODO: correctly resolve catalog.
		 * Preliminary solution: catalogs are not supported
		 */
		return null;
	}
	public String getSchema() {
		/*
		 * TODO: correctly resolve schema.
		 * Preliminary solution: schemas are not supported
		 */
		return null;
	}

}
