package com.ellelia.net.jms;

import com.ellelia.ptest.logging.api.ParasoftLogger;

/**
 * Logger
 * <p>
 * Defines the Parasoft Logger for jms messages
 * <p>
 */
final class Logger {
	static ParasoftLogger getLogger() {
		return LOGGER;
	}

	private Logger() {
	}

	/**
	 * One logger shared by the whole package; the class has no instances.
	 */
	private static final ParasoftLogger LOGGER = ParasoftLogger.getLogger(Logger.class);
}
