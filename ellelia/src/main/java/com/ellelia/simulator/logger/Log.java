package com.ellelia.simulator.logger;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The simulator's log. Its channels hand each line on to java.util.logging; while the running
 * appender is active the lines are also buffered for getMessages(), which the output collection
 * drains.
 */
public class Log
{
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;

	/** appender of a running simulation: lines are buffered */
	public static final int RUNNING_APPENDER = 0;
	/** appender of an idle simulator: lines only go to java.util.logging */
	public static final int IDLE_APPENDER = 1;

	private static final Log INSTANCE = new Log();
	private static final Channel GENERAL = new Channel("com.ellelia.simulator.general");
	private static final Channel ROOT = new Channel("com.ellelia.simulator");
	private static final Channel EXCEPTION = new Channel("com.ellelia.simulator.exception");

	protected int priority = INFO;
	protected int appender = IDLE_APPENDER;
	protected Vector<String> messages = new Vector<String>();

	public static Log instance()
	{
		return INSTANCE;
	}

	public static Channel general()
	{
		return GENERAL;
	}

	public static Channel root()
	{
		return ROOT;
	}

	public static Channel exception()
	{
		return EXCEPTION;
	}

	/**
	 * Logs a value the code did not expect.
	 */
	public static void firewallUnexpectedValue(Object value)
	{
		GENERAL.error("Unexpected value: " + value, new IllegalStateException());
	}

	public synchronized void setPriority(int priority)
	{
		this.priority = priority;
	}

	public synchronized void activateAppender(int appender)
	{
		this.appender = appender;
	}

	/**
	 * Returns the buffered lines and empties the buffer.
	 */
	public synchronized Vector getMessages()
	{
		Vector<String> result = messages;
		messages = new Vector<String>();
		return result;
	}

	synchronized void append(int level, String text)
	{
		if (appender == RUNNING_APPENDER && level >= priority) {
			messages.add(text);
		}
	}

	/**
	 * A named channel of the log.
	 */
	public static class Channel
	{
		protected Logger logger;

		Channel(String name)
		{
			logger = Logger.getLogger(name);
		}

		public void debug(String text)
		{
			log(DEBUG, Level.FINE, text, null);
		}

		public void info(String text)
		{
			log(INFO, Level.INFO, text, null);
		}

		public void warn(String text)
		{
			log(WARN, Level.WARNING, text, null);
		}

		public void error(Object message)
		{
			log(ERROR, Level.SEVERE, String.valueOf(message), null);
		}

		public void error(Object message, Throwable t)
		{
			log(ERROR, Level.SEVERE, String.valueOf(message), t);
		}

		protected void log(int level, Level julLevel, String text, Throwable t)
		{
			logger.log(julLevel, text, t);
			INSTANCE.append(level, text);
		}
	}
}
