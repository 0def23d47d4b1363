/*
 * Holds the JMS part of a connection (JNDI initial context factory, connection factory name,
 * destination name and type, message selector, queue-browser flag) on top of the URL and
 * credentials kept by ConnectionSettings. The provider constructor seeds these fields from a
 * JMSProvider's defaults. isReady adds destination checks to the parent's check, and the context
 * helpers resolve the factory and destination through JNDI via JMSMessageUtil. readExternal and
 * writeExternal store the fields behind a one-byte version, newest fields first.
 */
package com.ellelia.net.jms;

import com.ellelia.net.ConnectionSettings;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This defines a JMS connection. It handles how the connection factory and the destination
 * are obtained.
 * 
 */
public class JMSConnectionSettings extends ConnectionSettings {

	private static final int VERSION = 4;

	public static final String NL_QUEUE = "Queue";
	public static final String NL_TOPIC = "Topic";

	private String _initialContext;
	private String _connectionFactory;
	private String _destination;
	private String _destType = JMSConnectionSettings.NL_TOPIC;
	private String _messageSelector;
	private boolean _queueBrowser = false;

	// Constructs the default JMSConnectionSettings.
	public JMSConnectionSettings() {
	}

	// Constructs the appropriate JMS Connection for the desired JMS provider.
	public JMSConnectionSettings(JMSProvider prov) {
		// A null provider, as for the generic choice, leaves every field at its default.
		if (prov != null) {
			setUrl(prov.getDefaultConnectionURL());
			setUsername(prov.getDefaultUsername());
			setPassword(prov.getDefaultPassword());
			setDestination(prov.getDefaultDestination());
			setInitialContext(prov.getJndiInitialContextFactoryClassName());
			// The factory is looked up for the topic type because the type is set to Topic on the
			// next line.
			setConnectionFactory(prov.getJndiConnectionFactory(JMSConnectionSettings.NL_TOPIC));
			setDestType(JMSConnectionSettings.NL_TOPIC);
		}
	}

	public void setInitialContext(String jndi) {
		_initialContext = jndi;
	}

	public String getInitialContext() {
		return _initialContext;
	}

	public void setConnectionFactory(String cf) {
		_connectionFactory = cf;
	}

	public String getConnectionFactory() {
		return _connectionFactory;
	}

	public String getDestination() {
		return _destination;
	}

	public void setDestination(String dest) {
		_destination = dest;
	}

	public String getDestType() {
		return _destType;
	}

	public void setDestType(final String destType) {
		_destType = destType;
		// Switching to Topic clears the browser flag, while switching to Queue leaves it as it
		// was.
		if (JMSConnectionSettings.NL_TOPIC.equals(_destType)) {
			setQueueBrowser(false);
		}
	}

	public String getMessageSelector() {
		return _messageSelector;
	}

	public void setMessageSelector(final String msgSelector) {
		_messageSelector = msgSelector;
	}

	public boolean isReady() {
		// Ready only when the parent's check passes and both the destination name and its type
		// have content.
		if (super.isReady() && StringUtil.hasContent(_destination) && StringUtil.hasContent(_destType)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null instead of throwing for a null context, a failed lookup or a bound object that
	 * is not a Destination, so callers must check for null.
	 */
	public Destination getDestinationFromContext(InitialContext context) {
		if (context == null) {
			return null;
		}
		try {
			Object obj = context.lookup(getDestination());
			if (!(obj instanceof Destination)) {
				return null;
			}
			return (Destination) obj;
		} catch (NamingException e) {
			return null;
		}
	}

	public ConnectionFactory getConnectionFactoryFromContext(final InitialContext context, final ClassLoader classLoader)
			throws DetailedMessageException {
		return JMSMessageUtil.getConnectionFactoryFromContext(context, getConnectionFactory(), classLoader,
				null);
	}

	public InitialContext getInitialContext(final ClassLoader classLoader) throws DetailedMessageException {
		return JMSMessageUtil.getJndiInitialContext(getUrl(), getInitialContext(),
				getUsername(), getPassword(), classLoader, null);
	}

	public boolean isQueueBrowser() {
		// The flag counts only while the type is Queue; for example, a stored true with type
		// Topic, which readExternal can produce, returns false.
		if (_queueBrowser && JMSConnectionSettings.NL_QUEUE.equals(getDestType())) {
			return true;
		} else {
			return false;
		}
	}

	public void setQueueBrowser(final boolean isQueueBrowser) {
		_queueBrowser = isQueueBrowser;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version;
		if ((version = in.readByteVersion()) > VERSION || version < 1) {
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in);

		// The cases fall through on purpose: each version reads its own newer fields and then
		// every older one, so version 4 reads all six fields and version 1 only destination and
		// type.
		switch (version) {
		case 4:
			_queueBrowser = in.readBoolean("queueBrowser", false);
		case 3:
			_messageSelector = in.readUTF("messageSelector");
		case 2:
			_initialContext = in.readUTF("initialContext");
			_connectionFactory = in.readUTF("connectionFactory");
		case 1:
			_destination = in.readUTF("destination");
			// Streams without a stored type default to Topic.
			_destType = in.readUTF("destinationType", NL_TOPIC);
			break;
		default:
			throw new UnsupportedVersion(version);
		}
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		// Fields are written newest first, in the same order that case 4 through case 1 read them
		// back.
		out.writeBoolean(_queueBrowser, "queueBrowser", false);
		out.writeUTF(_messageSelector, "messageSelector");
		out.writeUTF(_initialContext, "initialContext");
		out.writeUTF(_connectionFactory, "connectionFactory");
		out.writeUTF(_destination, "destination");
		out.writeUTF(_destType, "destinationType", NL_TOPIC);
	}

}
