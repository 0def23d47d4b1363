/*
 * Adapts the JMS provider hooks to SonicMQ, delegating Sonic tracking messages to a SonicMQ bridge
 * that init builds through the provider class loader. When the bridge is null, because init was
 * not called or the factory failed, each override falls back to plain JMS behavior or the default
 * label. isMonitoringMessage is the shared test that routes a message to the bridge or to the
 * plain path.
 */
package com.ellelia.net.jms;

import com.ellelia.net.NetConstants;
import com.ellelia.util.DetailedMessageException;

import java.util.Enumeration;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * SonicProvider
 * <p>
 * SonicMQ JMSProvider implementation.
 * <p>
 * 
 */

public class SonicProvider extends JMSProvider{
	public static final String NL_DEFAULT_CONNECTION_URL = "tcp://localhost:2506";
	private static final String DEFAULT_DESTINATION = "dev.Tracking";
	public static final String NL_DEFAULT_MONITOR_TOPIC = DEFAULT_DESTINATION;
	public static final String NL_DEFAULT_PASSWORD = "Administrator";
	/**
	 * The username and password defaults share the same value.
	 */
	public static final String NL_DEFAULT_USERNAME = NL_DEFAULT_PASSWORD;
	public static final String NL_FACTORY = "progress.message.jclient.ConnectionFactory";
	public static final String NL_JNDI_CONN_FACTORY = "ConnectionFactory";
	public static final String NL_JNDI_INITIAL_CONTEXT_FACTORY = "com.sonicsw.jndi.mfcontext.MFContextFactory";
	public static final String NL_JNDI_QUEUE_CONN_FACTORY = "QueueConnectionFactory";
	public static final String NL_JNDI_TOPIC_CONN_FACTORY = "TopicConnectionFactory";
	
	/**
	 * Returned by getClassNotFoundExceptionDetails, which the base class passes along when it
	 * loads connection factory and JNDI context classes.
	 */
	private static final String CLFE_ERR_DETAIL = NetConstants.get("could.not.create.sonic.classpath");
	
	private SonicMQ sonicMQ;
	
	public SonicProvider(){
		
	}

	@Override
	public String getClassNotFoundExceptionDetails(){
		return CLFE_ERR_DETAIL;
	}
	@Override
	public String getConnectionFactoryClassName() {
		return NL_FACTORY;
	}

	@Override
	public String getDefaultConnectionURL() {
		return NL_DEFAULT_CONNECTION_URL;
	}

	@Override
	public String getJndiConnectionFactory() {
		return NL_JNDI_CONN_FACTORY;
	}
	@Override
	public String getDefaultDestination() {
		return DEFAULT_DESTINATION;
	}

	@Override
	public String getDefaultPassword() {
		return NL_DEFAULT_PASSWORD;
	}

	@Override
	public String getDefaultUsername() {
		return NL_DEFAULT_USERNAME;
	}

	@Override 
	public String getDestination(Message msg) throws JMSException{
		if (msg == null){
			return null;
		}
		Destination destination = msg.getJMSDestination();
		String dest = destination != null ? destination.toString() : null;
		// This test calls the bridge directly, so a JMSException from isTrackingMessage reaches
		// the caller. getReplyTo instead goes through isMonitoringMessage, which treats such a
		// failure as a plain message.
		if((sonicMQ != null) && (sonicMQ.isTrackingMessage(msg))){
			return sonicMQ.getJMSDestination(msg);
		}
		else{
			return dest;
		}
	}
	
	@Override
	public String getJndiConnectionFactory(String destinationType){
		// Matching is exact and case-sensitive: "Queue" gives QueueConnectionFactory, "Topic"
		// gives TopicConnectionFactory, and anything else, including null or "queue", gives
		// ConnectionFactory.
		if ("Queue".equals(destinationType)){
			return NL_JNDI_QUEUE_CONN_FACTORY;
		}
		else if ("Topic".equals(destinationType)){
			return NL_JNDI_TOPIC_CONN_FACTORY;
		}
		else{
			return NL_JNDI_CONN_FACTORY;
		}
	}
	
	@Override
	public String getJndiInitialContextFactoryClassName() {
		return NL_JNDI_INITIAL_CONTEXT_FACTORY;
	}



	@Override
	public String getJndiQueueConnectionFactory() {
		return NL_JNDI_QUEUE_CONN_FACTORY;
	}

	@Override
	public String getJndiTopicConnectionFactory() {
		return NL_JNDI_TOPIC_CONN_FACTORY;
	}

	@Override
	public Message getRealJMSMessage(Message msg) throws JMSException{
		return msg;
	}
	
	public String getRealJMSMessageStr(Message msg) throws JMSException{
		// For a tracking message the bridge's text content is returned. If reading it fails, the
		// failure is logged and the message's toString is used, as for any other message.
		if(isMonitoringMessage(msg)){
			try{
				return sonicMQ.getTextContent(msg);
			}catch(JMSException e){
				Logger.getLogger().warnTrace(e);
			}
		}
		return msg.toString();
	}

	@Override 
	public String getReplyTo(Message msg) throws JMSException{
		if (msg == null){
			return null;
		}
		Destination jmsReplyTo = msg.getJMSReplyTo();
		String replyTo = jmsReplyTo != null ? jmsReplyTo.toString() : null;	
		if (isMonitoringMessage(msg)){
			return sonicMQ.getJMSReplyTo(msg);
		}
		else{
			return replyTo;
		}		
	}
	
	
	
	@Override
	public void init(ClassLoader cl) throws ClassNotFoundException, SecurityException, NoSuchMethodException {
		try {
			super.init(cl);
			this.sonicMQ = SonicMQFactory.createSonicMQ(classLoader);
		} catch (DetailedMessageException e) {
			Logger.getLogger().warnTrace(e);
		}
	}

	@Override
	public boolean isMonitoringMessage(Message msg){
		try{
			if((sonicMQ != null) && (sonicMQ.isTrackingMessage(msg))){
				return true;
			}
			else{
				return false;
			}
		}
		catch (JMSException e)
		{
			Logger.getLogger().warnTrace(e);
			return false;
		}
	}
	
	@Override
	public String getString(Message msg){
		if (isMonitoringMessage(msg)){
			StringBuffer sb = new StringBuffer();
			try{
				int count = sonicMQ.getPartCount(msg);
				// Each part yields its header lines as name=value, then its content bytes decoded
				// with the platform charset. For example, two parts with one header each produce
				// four lines. On a JMSException, the text built so far is returned.
				for (int i = 0;i < count; i++){
					Enumeration<String> en = sonicMQ.getPartHeaderFieldNames(msg, i);
					while (en.hasMoreElements()){
						String obj = en.nextElement();
						String header = sonicMQ.getPartHeaderField(msg, i, obj);
						sb.append(obj);
						sb.append("=");
						sb.append(header);
						sb.append("\n");
					}
					sb.append(new String(sonicMQ.getPartContentBytes(msg, i)));
					sb.append("\n");
				}			
			}
			catch (JMSException e){
				Logger.getLogger().warnTrace(e);
			}
			return sb.toString();
		}
		else{
			try{
				// Unlike the base getString, no class name or header is prepended, and a null
				// content is returned unchanged.
				return JMSMessageUtil.getStringContent(msg);
			}
			catch (JMSException e){
				Logger.getLogger().warnTrace(e);
				return "";
			}
		}		
	}
	
	@Override
	public String toXML(Message msg, boolean wrapMessageContentWithCDATA){
		if (sonicMQ == null){
			return super.toXML(msg, wrapMessageContentWithCDATA);
		}
		try{
			// Once the bridge exists, it renders every message, tracking or not; a failure yields
			// an empty string.
			return sonicMQ.toXML(msg, wrapMessageContentWithCDATA);
		}
		catch (JMSException e){
			Logger.getLogger().warnTrace(e);
			return "";
		}
	}
	
	@Override
	public String getLabel(Message msg){
		if (sonicMQ == null){
			return JMSProvider.NL_LABEL_MESSAGE;
		}
		try {
			// The label comes from the bridge for every message; a JMSException falls back to the
			// default label.
			return sonicMQ.getStepAttributeValue(msg);
		} catch (JMSException e1) {
			Logger.getLogger().warnTrace(e1);
			return JMSProvider.NL_LABEL_MESSAGE;
		}
	}
}
