/*
 * Picks the reader for an import: the encoded-password reader when the flag is set, otherwise the
 * plain reader, both bound to the same settings and properties.
 */
package com.ellelia.db;

import java.util.Properties;

public class DbAccountPropertyReaderFactory {
	public static IDbAccountPropertyReader createReader(DbConfigSettings imported, Properties props, boolean isEncodedReader) {

		IDbAccountPropertyReader reader = null;

		if(isEncodedReader) {
			reader = new DbAccountPropertyEncodedPasswordReader(imported, props);
		} else {
			reader = new DbAccountPropertyReader(imported, props);
		}

		return reader;
	}


}
