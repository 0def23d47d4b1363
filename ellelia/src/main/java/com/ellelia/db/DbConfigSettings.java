/*
 * Connection settings for a database account, adding a JDBC driver class name and a
 * close-connection flag to the URL, username and password held by ConnectionSettings. Equality and
 * readiness also require the base class to agree. Writing emits a version byte, the base block,
 * then the encrypted driver and the flag. Reading also accepts version 1, where URL, username and
 * password follow the driver in this class's own data instead of coming through the base block.
 */
package com.ellelia.db;

import com.ellelia.net.ConnectionSettings;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DbConfigSettings extends ConnectionSettings {
	private static final int VERSION = 2;

	private String driver;
	/**
	 * Defaults to true; readExternal also falls back to true when the flag is absent.
	 */
	private boolean closeConnection = true;

	public DbConfigSettings() {
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public boolean getCloseConnection() {
		return closeConnection;
	}

	public void setCloseConnection(boolean closeConnection) {
		this.closeConnection = closeConnection;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DbConfigSettings == false) {
			return false;
		}
		DbConfigSettings other = (DbConfigSettings)obj;
		if (super.equals(obj)                        &&
				closeConnection == other.closeConnection &&
					StringUtil.equals(driver, other.driver)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isReady() {
		// Ready only when the base settings are ready and the driver has content.
		if (super.isReady() && StringUtil.hasContent(driver)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}
		// Version 1 data has no base block, so super.readExternal is skipped and the three base
		// fields are read after the driver instead.
		if (version > 1) {
			super.readExternal(in); // or below for version == 1.
		}
		switch( version ) {
			case 2:
			case 1: {
				driver = in.readEncryptedString("driver");
				if (version == 1) {
					setUrl(in.readEncryptedString("url"));
					setUsername(in.readEncryptedString("username"));
					setPassword(in.readEncryptedString("password"));
				}
				closeConnection = in.readBoolean("closeConnection", true);
				break;
			}
			default : {
				throw new UnsupportedVersion(version);
			}
		}
	}

	@Override
	protected void writeExternal(SerializationOutput out) throws IOException {
		// Always writes version 2, so the base block follows, matching the version 2 read path.
		out.writeByteVersion(VERSION);
		super.writeExternal(out); // Handle URL details...
		out.writeEncryptedString(driver, "driver");
		out.writeBoolean(closeConnection, "closeConnection", true);
	}
}
