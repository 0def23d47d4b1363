/*
 * Stand-in for the unpublished vendor platform library (com.ellelia.ptest.*), which cannot be had
 * here: the platform logger; hands every record on to java.util.logging.
 */
package com.ellelia.ptest.logging.api;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ParasoftLogger {
    private final Logger _logger;

    private ParasoftLogger(Logger logger) {
        _logger = logger;
    }

    public static ParasoftLogger getLogger(Class cls) {
        return new ParasoftLogger(Logger.getLogger(cls.getName()));
    }

    public void warn(Object message) {
        _logger.log(Level.WARNING, String.valueOf(message));
    }

    public void warn(Object message, Throwable t) {
        _logger.log(Level.WARNING, String.valueOf(message), t);
    }

    public void warnTrace(Throwable t) {
        _logger.log(Level.WARNING, String.valueOf(t), t);
    }

    public void error(Object message) {
        _logger.log(Level.SEVERE, String.valueOf(message));
    }

    public void debug(Object message) {
        if (message instanceof Throwable)
            _logger.log(Level.FINE, String.valueOf(message), (Throwable)message);
        else
            _logger.log(Level.FINE, String.valueOf(message));
    }
}
