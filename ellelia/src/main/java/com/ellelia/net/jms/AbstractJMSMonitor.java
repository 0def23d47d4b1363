package com.ellelia.net.jms;

import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.ThreadUtil;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * This class provides the basic services for a thread to grab and keep messages from a JMS
 * connection so that they can be accessed later.
 * 
 * 
 */
public abstract class AbstractJMSMonitor implements Runnable {

	protected static final int WAIT_TIME = 1000;

	private Connection con;

	private Collection<Message> messages;
	private volatile boolean monitoring = false;
	private volatile boolean finished = true;
	private JMSProvider handler;
	private MessageListener messageListener;

	protected JMSConnectionSettings conSettings;
	protected Session session;
	protected Destination dest;

	public AbstractJMSMonitor(JMSConnectionSettings conConfig) {
		this(conConfig, null);
	}

	public AbstractJMSMonitor(JMSConnectionSettings conConfig, JMSProvider provider) {
		this.conSettings = conConfig;
		this.handler = provider;
		this.messages = new CopyOnWriteArrayList<Message>();
	}

	/**
	 * Needs setConnection first. Returns false with no connection or when createConsumer fails. A
	 * destination already set, or made on an earlier run, is reused rather than built again from
	 * the settings.
	 */
	public boolean startListening() throws JMSException, DetailedMessageException {

		if (con == null) {
			Logger.getLogger().warn("No connection provided");
			return false;
		}

		if (isMonitoring()) {
			Logger.getLogger()
					.warn("Warning: attempting to start listening in JMSMonitor while it is still running!");
			// Closes the consumer and session of the previous run and waits up to 5000 ms, as
			// stopListening does, for its thread to end so that the new session below replaces them
			// rather than running beside them.
			monitoring = false;
			closeConsumerAndSession();
			long forceFinish = System.currentTimeMillis() + 5000L;
			while (!finished && System.currentTimeMillis() < forceFinish) {
				ThreadUtil.sleep(WAIT_TIME);
			}
		}

		if (!finished) {
			Logger.getLogger()
					.warn("Warning: attempting to start listening in JMSMonitor while it is apparently not finished from a previous run");
			closeConsumerAndSession();
		}

		session = con.createSession(false, Session.AUTO_ACKNOWLEDGE);

		try {
			if (dest == null) {
				if (JMSConnectionSettings.NL_QUEUE.equals(conSettings.getDestType())) {
					dest = session.createQueue(conSettings.getDestination());
				} else {
					dest = session.createTopic(conSettings.getDestination());
				}
			}
			if (!createConsumer()) {
				session.close();
				return false;
			}

			con.start();
		} catch (JMSException e) {
			// Closes the session just opened so that a failed start leaves none behind, then
			// passes the error on.
			session.close();
			throw e;
		} catch (DetailedMessageException e) {
			session.close();
			throw e;
		}

		Thread thread = new Thread(this);
		// Both flags are set before the thread starts. Otherwise run() could read monitoring as
		// false and exit at once.
		monitoring = true;
		finished = false;
		thread.start();

		return monitoring;
	}

	/**
	 * Convenience method for handling the creation of a message consumer performing all the needed
	 * setup and configuration.
	 * 
	 * @return true if the consumer was successfully created, false otherwise.
	 */
	protected abstract boolean createConsumer() throws JMSException, DetailedMessageException;

	public void stopListening() {

		if (isMonitoring()) {
			monitoring = false;
			// Gives run() up to 5000 ms to set finished, checked every WAIT_TIME (1000 ms), so
			// about five checks. After that the consumer, session and connection are closed
			// anyway.
			long forceFinish = System.currentTimeMillis() + 5000L; // don't
			// wait
			// forever
			while (!finished && System.currentTimeMillis() < forceFinish) {
				ThreadUtil.sleep(WAIT_TIME);
			}
			closeConsumerAndSession();
			if (con != null) {
				try {
					// The connection is closed here, so another setConnection is needed before
					// startListening can open a session again.
					con.close();
				} catch (JMSException e) {
					Logger.getLogger().warnTrace(e);
				}
			}
			finished = true;
		}
	}

	/**
	 * Convenience method for closing the consumer and the session
	 */
	protected void closeConsumerAndSession() {
		closeConsumer();
		if (session != null) {
			try {
				session.close();
			} catch (JMSException e) {
				Logger.getLogger().warnTrace(e);
			}
		}
	}

	protected abstract void closeConsumer();

	public boolean isMonitoring() {
		return this.monitoring;
	}

	public void run() {
		// The flag is only checked between calls, so receiveMessages must return from time to time
		// or a stop is never seen.
		while (monitoring) {
			try {
				receiveMessages();
			} catch (JMSException e) {
				e.printStackTrace();
				Logger.getLogger().warnTrace(e);
				// This exception should not happen, but just in case it
				// does... we do not want to keep hammering the queue
				// with new messages if there is something wrong.
				monitoring = false;

			}
		}

		// This is the signal that stopListening waits for.
		finished = true;
	}

	protected abstract void receiveMessages() throws JMSException;

	public void setMessageListener(MessageListener ml) {
		this.messageListener = ml;
	}

	/**
	 * @param c
	 *            the connection to set
	 */
	public void setConnection(Connection c) {
		con = c;
	}

	public void setProvider(JMSProvider provider) {
		this.handler = provider;
	}

	public void setDestination(Destination d) {
		this.dest = d;
	}

	public void onMessage(Message m) throws JMSException {
		Message realMessage;
		if (handler == null) {
			realMessage = m;
		} else {
			realMessage = handler.getRealJMSMessage(m);
		}
		// The message is stored before the listener hears of it. A listener that throws still
		// leaves it in the list.
		messages.add(realMessage);
		if (messageListener != null) {
			messageListener.onMessage(realMessage);
		}
	}

	/**
	 * @return the messages
	 */
	public Collection<Message> getMessages() {
		// Returns the live list that onMessage appends to, not a copy.
		return messages;
	}

	/**
	 * Returns true if there are messages received.
	 * 
	 */
	public boolean hasMessages() {
		return !messages.isEmpty();
	}
}
