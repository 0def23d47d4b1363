/*
 * Holds one static logger for this package, created when the class loads. The private constructor
 * prevents instances, and callers use `getLogger`.
 */
package com.ellelia.scripting;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * <p>针对Scripting的log记录器.</p>
 */
final class Logger {

	static ParasoftLogger getLogger() {
		return _LOGGER;
	}

	private Logger() {
		super();
	}

	private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);

}
