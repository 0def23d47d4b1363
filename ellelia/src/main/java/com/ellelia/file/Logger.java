/*
 * Shares one logger, created at class load, through getLogger; never instantiated.
 */
package com.ellelia.file;

import com.ellelia.ptest.logging.api.ParasoftLogger;

final class Logger {

	static ParasoftLogger getLogger(){
    	return _LOGGER;
    }

    private Logger(){;}

    private static final ParasoftLogger _LOGGER = ParasoftLogger.getLogger(Logger.class);

}
