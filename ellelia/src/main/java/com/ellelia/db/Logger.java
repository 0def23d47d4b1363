/*
 * Static holder for the db package's one shared logger, created when the class loads; the private
 * constructor blocks instances.
 */
package com.ellelia.db;

import com.ellelia.ptest.logging.api.ParasoftLogger;

public class Logger {

	public static ParasoftLogger getLogger(){
		return _LOGGER;
	}

	private Logger(){
		// non-instantiatable
	}

	private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);
}
