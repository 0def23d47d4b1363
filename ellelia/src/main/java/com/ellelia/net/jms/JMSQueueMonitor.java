/*
 * Reports messages sitting on a queue without consuming them: receiveMessages walks a QueueBrowser
 * opened on the inherited session and destination with the configured message selector, and passes
 * each message whose ID has not been seen yet to onMessage. The ID set persists across passes, so
 * a message that stays on the queue is reported once per browser.
 */
package com.ellelia.net.jms;

import com.ellelia.net.NetConstants;
import com.ellelia.util.DetailedMessageException;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;

/**
 * JMSQueueMonitor
 * <p>
 * JMSMonitor implementation for queue browsing.
 * <p>
 * 
 */

public class JMSQueueMonitor extends AbstractJMSMonitor{
	
	private QueueBrowser browser;
	/**
	 * Cleared in closeConsumer, so after a reopen every message still queued is reported again.
	 */
	private Set<String> ids = new HashSet<String>();
	
	public JMSQueueMonitor(JMSConnectionSettings conConfig){
		this(conConfig, null);
	}
	
	public JMSQueueMonitor(JMSConnectionSettings conConfig, JMSProvider provider){
		super(conConfig, provider);
	}

	@Override
	protected boolean createConsumer() throws JMSException, DetailedMessageException {
		if(dest instanceof Queue){
			browser = session.createBrowser((Queue)dest, conSettings.getMessageSelector());
			return true;
		}else{
			closeConsumerAndSession();
			Logger.getLogger().error("attempting to create a queue browser on a topic");
			throw new DetailedMessageException(null, NetConstants.get("cannot.queue.browse.on.topic"), null);
		}
	}

	@Override
	protected void closeConsumer(){
		if (browser != null){
			try{
				browser.close();
			}
			catch (JMSException e){
				Logger.getLogger().warnTrace(e);
			}
		}
		ids.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void receiveMessages() throws JMSException{
		Enumeration<Message> messages = browser.getEnumeration();
		while(messages.hasMoreElements()){
			Message msg = messages.nextElement();
			// The ID is added only after onMessage returns, so if the handler throws, the message
			// is offered again on the next pass.
			if((msg != null) && (!ids.contains(msg.getJMSMessageID()))){
				onMessage(msg);
				ids.add(msg.getJMSMessageID());
			}
		}
	}
}
