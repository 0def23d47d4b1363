/*
 * Receives messages from one destination by polling: createConsumer opens a consumer with the
 * configured selector, receiveMessages waits briefly for one message and passes it to onMessage,
 * and closeConsumer releases the consumer.
 */
package com.ellelia.net.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;

/**
 * Monitors a JMS destination by polling a message consumer.
 */
public class JMSMonitor extends AbstractJMSMonitor {

    private MessageConsumer msgConsumer;

    public JMSMonitor(JMSConnectionSettings conConfig) {
        this(conConfig, (JMSProvider) null);
    }

    public JMSMonitor(JMSConnectionSettings conConfig, JMSProvider provider) {
        super(conConfig, provider);
    }

    protected boolean createConsumer() throws JMSException {
        // The final true is the noLocal flag, so messages sent on this same connection are not
        // delivered.
        msgConsumer = session.createConsumer(dest, conSettings.getMessageSelector(), true);
        return true;
    }

    protected void closeConsumer() {
        if (msgConsumer != null) {
            try {
                msgConsumer.close();
            } catch (JMSException e) {
                Logger.getLogger().warnTrace(e);
            }
        }
    }

    protected void receiveMessages() throws JMSException {
        // Waits at most 1000 ms; a null on timeout dispatches nothing.
        Message msg = msgConsumer.receive(1000);
        if (msg != null) {
            onMessage(msg);
        }
    }

}
