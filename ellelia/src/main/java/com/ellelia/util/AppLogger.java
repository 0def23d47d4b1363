package com.ellelia.util;

/**
 * The standard way to log messages and exceptions in the application.
 */
public class AppLogger 
{
	
	/**
	 * All static methods delegate here, so setLogger redirects every later call in the
	 * application.
	 */
	private static Logger logger = new SimpleLogger();
	
	/**
	 * Return the current logger implementation for the application.
	 * @return The current logger implementation for the application.
	 */
	public static Logger getLogger()
	{
		return logger;
	}
	
	/**
	 * Set the current logger implementation for the application.
	 * @param newLogger The logger to set for the application.
	 */
	public static void setLogger(Logger newLogger)
	{
		logger = newLogger;
	}

	/**
	 * Firewall a message.
	 */
	public static void firewall(String message)
	{
		logger.firewall(message);
	}

	/**
	 * Log a generic exception
	 */
	public static void logException(Throwable ex)
	{
		logger.logException(ex);
	}	
	
	/**
	 * Log a unique error message.
	 * 
	 * @param collector the MessageCollector in which to check uniqueness 
	 * @param message the message to log.
	 * @param ex Throwable to include in the log.
	 */
	public static void logUniqueMessage( MessageCollector collector, String message, Throwable ex )
	{
		logger.logUniqueMessage(collector, message, ex);
	}	
		

	/**
	 * Log a generic message
	 */
	public static void showMessage(String msg)
	{
		logger.showMessage(msg);
	}	

	/**
	 * Log a generic message
	 */
	public static void showMessage(String msg, String title)
	{
		logger.showMessage(msg, title);
	}	

	/**
	 * Log a generic message
	 */
	public static void showMessage(String msg, int messageType)
	{
		// The meaning of messageType is defined by the Logger implementation.
		logger.showMessage(msg, messageType);
	}
}
