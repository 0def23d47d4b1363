/*
 * Declares what WebSphereDefaultProvider needs from a handler: setting up a connection factory,
 * and reading the timestamp, raw content, label, source, target and XML from a message passed as a
 * plain Object.
 */
package com.ellelia.net.jms;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;

/**
 * Handles CEI Notifications.
 */
public interface WebSphereCEIHandler {
	public boolean configureConnectionFactory (ConnectionFactory conFact) throws JMSException; 

	public long getTimestamp (Object msg);

	public String getEventRawContent (Object msg);

	public String getLabel(Object msg);

	public String getSource (Object msg);

	public String getTarget (Object msg);

	public String toXML(Object msg);

}
