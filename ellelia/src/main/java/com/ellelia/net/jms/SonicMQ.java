package com.ellelia.net.jms;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * SonicMQ
 * <p>
 * SonicMQ API expected to be implemented from the dynamic class loaded during runtime by SonicMQFactory.
 * <p>
 * 
 */

public interface SonicMQ {
	/**
	 * Creates a MultipartMessage.
	 * 
	 * @param session
	 * @return the MultipartMessage created
	 * @throws JMSException
	 */
	public Message createMultipartMessage(Session session) throws JMSException;
	
	/**
	 * Set up JMS headers used by MultipartMessage 
	 * 
	 * @param message
	 * @param partID
	 * @param type
	 * @throws JMSException
	 */
	public void setupMultipartMessage(Message message, String partID, String type) throws JMSException;
	
	/**
	 * Returns number of parts in a MultipartMessage
	 * 
	 * @param message
	 * @return number of parts in a MultipartMessage
	 * @throws JMSException
	 */
	public int getPartCount(Message message) throws JMSException;
	
	/**
	 * Returns true if message isPart(index)
	 * 
	 * @param message
	 * @param index
	 * @return true if message isPart(index)
	 * @throws JMSException
	 */
	public boolean isMessagePart(Message message, int index) throws JMSException;
	
	/**
	 * Return message getPart(index)
	 * 
	 * @param message
	 * @param index
	 * @return message getPart(index)
	 * @throws JMSException
	 */
	public Message getMessageFromPart(Message message, int index) throws JMSException;
	
	/**
	 * Returns getPartHeaderFieldNames(index)
	 * 
	 * @param message
	 * @param index
	 * @return getPartHeaderFieldNames(index)
	 * @throws JMSException
	 */
	public Enumeration<String> getPartHeaderFieldNames(Message message, int index) throws JMSException;
	
	/**
	 * Returns getPartHeaderField(name, index)
	 * 
	 * @param message
	 * @param index
	 * @param name
	 * @return getPartHeaderField(name, index)
	 * @throws JMSException
	 */
	public String getPartHeaderField(Message message, int index, String name) throws JMSException;
	
	/**
	 * Returns getPartContentBytes(index)
	 * 
	 * @param message
	 * @param index
	 * @return getPartContentBytes(index)
	 * @throws JMSException
	 */
	public byte[] getPartContentBytes(Message message, int index) throws JMSException;
	
	/**
	 * Returns getPartContentID()
	 * 
	 * @param message
	 * @return getPartContentID()
	 * @throws JMSException
	 */
	public String getPartContentID(Message message) throws JMSException;
	
	/**
	 * Returns getJMSReplyTo()
	 * 
	 * @param message
	 * @return getJMSReplyTo()
	 * @throws JMSException
	 */
	public String getJMSReplyTo(Message message) throws JMSException;
	
	/**
	 * Returns getJMSDestination()
	 * 
	 * @param message
	 * @return getJMSDestination()
	 * @throws JMSException
	 */
	public String getJMSDestination(Message message) throws JMSException; 
	
	/**
	 * Returns getText()
	 * 
	 * @param message
	 * @return getText()
	 * @throws JMSException
	 */
	public String getTextContent(Message message) throws JMSException;
	
	/**
	 * Returns isTracking()
	 * 
	 * @param message
	 * @return isTracking()
	 * @throws JMSException
	 */
	public boolean isTrackingMessage(Message message) throws JMSException;
	
	/**
	 * Returns true if the messageString is in XML
	 * 
	 * @param message
	 * @return true if the messageString is in XML
	 * @throws JMSException
	 */
	public boolean isXMLMessage(Message message) throws JMSException;
	
	/**
	 * Returns XML from string(messageString)
	 * 
	 * @param message
	 * @return XML from string(messageString)
	 * @throws JMSException
	 */
	public String toXML(Message message, boolean wrapMessageContentWithCDATA) throws JMSException;
	
	/**
	 * Returns getStepAttributeValue()
	 * 
	 * @param message
	 * @return getStepAttributeValue()
	 * @throws JMSException
	 */ 
	public String getStepAttributeValue(Message message) throws JMSException;
}
