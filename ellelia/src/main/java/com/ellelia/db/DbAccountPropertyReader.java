/*
 * Copies database connection settings from a Properties object into a DbConfigSettings, one key
 * per field. read runs one protected step per field in a fixed order, so a subclass can replace a
 * single step, as the encoded-password reader does for the password.
 */
package com.ellelia.db;

import java.util.Properties;

public class DbAccountPropertyReader implements IDbAccountPropertyReader {
	protected static final String NL_DRIVER = "driver";
	protected static final String NL_URL = "url";
	protected static final String NL_USERNAME = "username";
	protected static final String NL_PASSWORD = "password";
	protected static final String NL_CLOSE_CONNECTION = "close.connection";

	protected DbConfigSettings _imported;
	protected Properties _props;

	public DbAccountPropertyReader(DbConfigSettings imported, Properties props) {
		_imported = imported;
		_props = props;
	}

	public void read() {
		readDriver();
		readURL();
		readUsername();
		readPassword();
		readCloseConnection();
	}

	/**
	 * A missing key yields null, which is stored as is.
	 */
	protected void readDriver() {
		_imported.setDriver(_props.getProperty(NL_DRIVER));
	}

	protected void readURL() {
		_imported.setUrl(_props.getProperty(NL_URL));
	}

	protected void readUsername() {
		_imported.setUsername(_props.getProperty(NL_USERNAME));
	}

	protected void readPassword() {
		_imported.setPassword(_props.getProperty(NL_PASSWORD));
	}

	protected void readCloseConnection() {
		String value = _props.getProperty(NL_CLOSE_CONNECTION);
		if (value != null) {
			value = value.trim();
		}
		// Boolean.valueOf gives true only for "true" in any case, after trimming, so a missing key
		// sets false over the settings' default of true.
		_imported.setCloseConnection(Boolean.valueOf(value));
	}

}
