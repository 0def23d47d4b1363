package com.ellelia.net.jms;

import com.ellelia.util.DetailedMessageException;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * JMSProvider
 * <p>
 * Abstract JMSProvider class provides JMS point customization for provider
 * specific behavior.
 * <p>
 * 
 */

public abstract class JMSProvider{

	/**
	 * Separates the message class name from the header text in getString; always CRLF, whatever
	 * the platform.
	 */
	private static final String NEW_LINE = "\r\n";
	
	/**
	 * Label for JMS message record involved in automatically generated labels in Listen tracking.
	 */
	public static final String NL_LABEL_MESSAGE = "JMS Message";
	
	/**
	 * ClassLoader to load provider specific classes for JMS API
	 */
	protected ClassLoader classLoader;
	
	public abstract String getConnectionFactoryClassName();
	
	public abstract String getJndiInitialContextFactoryClassName();
	
	/**
	 * Returns the destination's own toString form, or null when the message carries no
	 * destination.
	 */
	public String getDestination(Message msg) throws JMSException{
		Destination destination = msg.getJMSDestination();
		if (destination != null){
			return destination.toString();
		}
		return null;
	}

	public String getReplyTo(Message msg) throws JMSException{
		Destination destination = msg.getJMSReplyTo();
		if (destination != null){
			return destination.toString();
		}
		return null;
	}

	public abstract String getDefaultConnectionURL();
		
	public abstract String getDefaultUsername();
	
	public abstract String getDefaultPassword();

	public abstract String getDefaultDestination();
	
	public abstract String getJndiConnectionFactory();
	
	public abstract String getJndiQueueConnectionFactory();
	public abstract String getJndiTopicConnectionFactory();
	
	/**
	 * Returns the JNDI connection factory used to create JMS connection object.
	 * 
	 * @param destinationType
	 * @return JNDI connection factory
	 */
	public abstract String getJndiConnectionFactory(String destinationType);
	
	/**
	 * Returns true if the given message is a message used internally by the provider.  
	 * @param msg
	 * @return true if the message is an internal message for the provider
	 */
	public abstract boolean isMonitoringMessage(Message msg);
	
	
	
	/** 
	 * <p>Returns the automatic label for the given <code>msg</code> that appears in the tracker in
	 * SOAtest.</p> 
	 * 
	 * <p>Default value can be {@link JMSProvider#NL_LABEL_MESSAGE}</p>
	 *
	 * @param msg	JMS Message record represented by this object.
	 * @return non-<code>null</code> label for <code>msg</code> record.
	 */
	public abstract String getLabel(Message msg);
	
	
	/**
	 * Returns string represent of data in the message.
	 * 
	 * @param msg
	 * @return the string representing the message data
	 */
	public String getString(Message msg){
		// Output layout is the message class, CRLF, the header text, then the content. Subclasses
		// that override this may drop the class and header lines.
		StringBuffer ret = new StringBuffer();
		ret.append(msg.getClass());
		ret.append(NEW_LINE);
		
		String str = null;
		ret.append(JMSMessageUtil.getStringHeader(msg));
		try{
			str = JMSMessageUtil.getStringContent(msg);
		}
		catch (JMSException e){
			// When the content cannot be read, the exception text takes its place, so the header
			// is still returned.
			str = e.getMessage();
			Logger.getLogger().warnTrace(e);
		}
		// A null content becomes empty so the output never ends in the word null.
		if (str == null){
			str = "";
		}
		ret.append(str);		
		
		return ret.toString();
	}

	/**
	 * Must run before any connection or context lookup; the lookup methods below log a warning and
	 * return null while classLoader is unset. Subclasses may do further loading here, hence the
	 * declared exceptions.
	 */
	public void init(ClassLoader classLoader) throws ClassNotFoundException, SecurityException, NoSuchMethodException{
		this.classLoader = classLoader;
	}
	
	public String getClassNotFoundExceptionDetails(){
		return null;
	}

	public Message getRealJMSMessage(Message msg) throws JMSException{
		return msg;
	}
	
	public ConnectionFactory getConnectionFactory(JMSConnectionSettings con) throws DetailedMessageException{
		if (classLoader == null){
			Logger.getLogger().warn("use mehtod init(ClassLoader) to initialize classLoader for this provider");
			return null;
		}
		// JNDI path: the context is closed in the finally block even when the lookup throws. A
		// failed close is only logged, so it cannot hide the lookup's result or exception.
		if (useJndiOnly()){
			InitialContext context = getInitialContext(con);
			try{
				return getConnectionFactoryFromContext(context);
			}
			finally{
				try{
					context.close();
				}
				catch (NamingException e){
					Logger.getLogger().warnTrace(e);
				}
			}
		}
		// Direct path: the factory class named by getConnectionFactoryClassName is loaded through
		// classLoader and given the connection URL.
		return JMSMessageUtil.getConnectionFactory(con.getUrl(),
				getConnectionFactoryClassName(),
				getClassNotFoundExceptionDetails(),
				classLoader);
	}
	
	public ConnectionFactory getConnectionFactoryFromContext(InitialContext context) throws DetailedMessageException{
		if (classLoader == null){
			Logger.getLogger().warn("use mehtod init(ClassLoader) to initialize classLoader for this provider");
			return null;
		}
		return JMSMessageUtil.getConnectionFactoryFromContext(context, 
				getJndiConnectionFactory(), 
				classLoader,
				getClassNotFoundExceptionDetails());
	}
	
	public InitialContext getInitialContext(JMSConnectionSettings con) throws DetailedMessageException{
		if (classLoader == null){
			Logger.getLogger().warn("use mehtod init(ClassLoader) to initialize classLoader for this provider");
			return null;
		}
		return JMSMessageUtil.getJndiInitialContext(con.getUrl(),
				getJndiInitialContextFactoryClassName(), 
				con.getUsername(), 
				con.getPassword(),
				classLoader,
				getClassNotFoundExceptionDetails());
	}
	
	/**
	 * Returns an empty string, not null, when the message cannot be read.
	 */
	public String toXML(Message msg, boolean wrapMessageContentWithCDATA){
		try{
			return JMSMessageUtil.toXML(msg, wrapMessageContentWithCDATA);
		}
		catch (JMSException e){
			Logger.getLogger().warnTrace(e);
			return "";
		}
	}
	
	/**
	 * Subclasses returning true make getConnectionFactory use JNDI lookup only; the factory class
	 * name is then never used.
	 */
	public boolean useJndiOnly(){
		return false;
	}
	
	public Destination getDestinationFromContext(JMSConnectionSettings con) throws DetailedMessageException{
		InitialContext context = getInitialContext(con);
		try{
			return con.getDestinationFromContext(context);
		}
		finally{
			if (context != null){
				try{
					context.close();
				}
				catch (NamingException e){
					Logger.getLogger().warnTrace(e);
				}
			}
		}
	}
}
