/*
 * Implements Logger by sending every call to one java.util.logging logger named after this class,
 * turning severity strings and message-type constants into Level values.
 */
package com.ellelia.util;

import java.util.logging.Level;

/**
 * SimpleLogger logs all messages through java.util.logging.
 */
public class SimpleLogger implements Logger {
    /**
     * Prefix for the extra report logged when showMessage receives an unknown message type.
     */
    private static final String NL_BAD_MSG_TYPE = "Bad message type: ";
    private static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(SimpleLogger.class.getName());

    /**
     * Static instance of the logger.
     */
    public static final SimpleLogger SIMPLE_LOGGER = new SimpleLogger();

    public void firewall(String msg) {
        logger.log(Level.WARNING, msg);
    }

    public void logException(Throwable e) {
        // The throwable is attached, so its stack trace is logged even when getMessage returns
        // null.
        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    public void showMessage(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    /**
     * Maps "medium" to warning and "low" to info; anything else is severe.
     */
    public void showMessage(String msg, String severity) {
        // Starts at SEVERE, so a null or unrecognised severity such as "high" stays severe;
        // calling equals on the literal makes null safe.
        Level level = Level.SEVERE;
        if ("medium".equals(severity)) {
            level = Level.WARNING;
        }
        else if ("low".equals(severity)) {
            level = Level.INFO;
        }
        logger.log(level, msg);
    }

    public void showMessage(String msg, int messageType) {
        Level level = Level.SEVERE;
        switch(messageType) {
        case PLAIN_MESSAGE:
            level = Level.INFO;
            break;
        case ERROR_MESSAGE:
            level = Level.SEVERE;
            break;
        case INFORMATION_MESSAGE:
            level = Level.INFO;
            break;
        case WARNING_MESSAGE:
            level = Level.WARNING;
            break;
        case QUESTION_MESSAGE:
            level = Level.INFO;
            break;
        // An unknown type such as 99 first logs "Bad message type: 99", then logs msg itself at
        // SEVERE.
        default:
            level = Level.SEVERE;
            showMessage(NL_BAD_MSG_TYPE + messageType);
            break;
        }
        logger.log(level, msg);
    }

    public void logUniqueMessage(MessageCollector messageCollector,String uniqueId, Throwable t) {
        // The collector is not used; uniqueId becomes the log text.
        logger.log(Level.SEVERE, uniqueId, t);
    }
}
