/*
 * Keeps one shared logger for the package, created once when the class loads and returned by
 * getLogger.
 */
package com.ellelia.help;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {

	static ParasoftLogger getLogger() {
		return _LOGGER;
	}

	private Logger() {}

	private static final ParasoftLogger _LOGGER;
	static {
		_LOGGER     = ParasoftLogger.getLogger(Logger.class);
	}
}
