/*
 * Property reader whose stored password is Base64-encoded: it decodes the value before setting it,
 * and if decoding throws, it logs a warning and leaves the password untouched.
 */
package com.ellelia.db;

import com.ellelia.util.Base64;

import java.util.Properties;

public class DbAccountPropertyEncodedPasswordReader extends DbAccountPropertyReader {

	public DbAccountPropertyEncodedPasswordReader(DbConfigSettings imported, Properties props) {
		super(imported, props);
	}

	@Override
	protected void readPassword() {
		try {
			String decodedString = new String(Base64.decode(_props.getProperty(NL_PASSWORD)));
			_imported.setPassword(decodedString);
		} catch (Exception e) {
			Logger.getLogger().warn("Could not import password!");
		}
	}

}
