/*
 * Configures the generic JMS provider for a notification service reached only through JNDI. It
 * names one topic connection factory and no queue factory, and its default destination is the
 * all-events topic. init loads a WebSphereCEIHandler implementation by name through the given
 * class loader. When that works, each factory built by getConnectionFactory is passed to the
 * handler for setup before it is returned. isMonitoringMessage always returns false, so messages
 * are never treated as monitor messages here.
 */
package com.ellelia.net.jms;

import com.ellelia.net.NetConstants;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.Util;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Produces messages using the WebSphere CEI implementation
 * (com.ibm.websphere.sib.api.jms.JmsConnectionFactory).
 * 
 */

public class WebSphereDefaultProvider extends JMSProvider {

	public static final String NL_FACTORY = "com.ibm.websphere.sib.api.jms.JmsConnectionFactory";
	public static final String NL_DEFAULT_MONITOR_TOPIC = "jms/cei/notification/AllEventsTopic";
	public static final String NL_DEFAULT_USERNAME = "";
	public static final String NL_DEFAULT_PASSWORD = "";
	
	private static final String NL_JNDI_TOPIC_CONN_FACTORY = "jms/cei/notification/AllEventsTopicConnectionFactory";
	private static final String NL_JNDI_INITIAL_CONTEXT_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";
	public static final String NL_DEFAULT_CONNECTION_URL = "iiop://localhost:2810/";
	
	private static final String NL_CEI_HANDLER = "com.ellelia.websphere.cei.WebSphereCEIHandlerImpl";
	/**
	 * Stays null if init has not run or the handler could not be created; getConnectionFactory
	 * then returns factories without handler setup.
	 */
	private WebSphereCEIHandler handler = null;

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.net.jms.JMSProvider#init(java.lang.ClassLoader)
	 */
	public void init(ClassLoader cl) throws ClassNotFoundException,
			SecurityException, NoSuchMethodException {
		super.init(cl);
		// Class.forName with initialize set to true runs the handler class's static initializer
		// through cl. A missing class propagates as ClassNotFoundException, while failures to
		// instantiate it are only logged.
		Class handlerClass = Class.forName(NL_CEI_HANDLER, true, cl);
		try {
			final Object handlerObj = handlerClass.newInstance();
			// An object of another type is logged and discarded, leaving handler as it was.
			if (handlerObj instanceof WebSphereCEIHandler) {
				handler = (WebSphereCEIHandler) handlerObj;
			} else {
				Logger.getLogger().warn(
						"got " + Util.debug(handlerObj) + " instead of "
								+ NL_CEI_HANDLER);
			}
		} catch (IllegalAccessException e) {
			Logger.getLogger().warnTrace(e);
		} catch (InstantiationException e) {
			Logger.getLogger().warnTrace(e);
		}
		
	}

	/**
	 * Uses the inherited getRealJMSMessage, since this class does not override it.
	 */
	public String getRealJMSMessageStr(Message msg) throws JMSException {
		return JMSMessageUtil.getStringContent(getRealJMSMessage(msg));
	}

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getConnectionFactoryClassName()
   */
	public String getConnectionFactoryClassName() {
	  return NL_FACTORY;
	}

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiConnectionFactory(java.lang.String)
   */
  public String getJndiConnectionFactory(String destinationType) {
  	// Only the exact string "Topic" yields a name; null and any other type give null.
  	if ("Queue".equals(destinationType)) {
  		// no support for queues:
      return null;
    }
    else if("Topic".equals(destinationType)) {
      return NL_JNDI_TOPIC_CONN_FACTORY;
    }
    else {
      // unknown destination type:
      return null;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiConnectionFactory()
   */
  public String getJndiConnectionFactory() {
    // understood as topic
    return NL_JNDI_TOPIC_CONN_FACTORY;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiQueueConnectionFactory()
   */
  public String getJndiQueueConnectionFactory() {
    return null;	// no queues
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiTopicConnectionFactory()
   */
  public String getJndiTopicConnectionFactory() {
    return NL_JNDI_TOPIC_CONN_FACTORY;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiInitialContextFactoryClassName()
   */
  public String getJndiInitialContextFactoryClassName() {
    return NL_JNDI_INITIAL_CONTEXT_FACTORY;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getDefaultConnectionURL()
   */
  public String getDefaultConnectionURL() {
    return NL_DEFAULT_CONNECTION_URL;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getDefaultDestination()
   */
  public String getDefaultDestination() {
  	return NL_DEFAULT_MONITOR_TOPIC;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getDefaultPassword()
   */
  public String getDefaultPassword() {
  	return NL_DEFAULT_PASSWORD;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getDefaultUsername()
   */
  public String getDefaultUsername() {
  	return NL_DEFAULT_USERNAME;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getClassNotFoundExceptionDetails()
   */
  public String getClassNotFoundExceptionDetails() {
    // Resolved from NetConstants on every call rather than cached in a field.
    return NetConstants.get("could.not.create.was.classpath");
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#isMonitoringMessage(javax.jms.Message)
   */
  public boolean isMonitoringMessage(Message msg) {
  	// Always false, so no message from this provider is decoded as a monitor message.
  	return false;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getLabel(javax.jms.Message)
   */
  public String getLabel(Message msg) {
    return "JMS Message";
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getConnectionFactory(com.ellelia.net.jms.JMSConnectionSettings)
   */
  public ConnectionFactory getConnectionFactory(JMSConnectionSettings con) throws DetailedMessageException {
    // The base factory is built first. A JMSException from the handler's setup is logged, and the
    // factory is still returned to the caller.
    ConnectionFactory factory = super.getConnectionFactory(con);
    if (handler != null) {
    	try {
	      handler.configureConnectionFactory(factory);
      }
      catch (JMSException e) {
	      Logger.getLogger().warnTrace(e);
      }
    }
    return factory;
  }

  /**
   * @return the handler
   */
  public WebSphereCEIHandler getHandler() {
    return handler;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#useJndiOnly()
   */
  public boolean useJndiOnly() {
  	// Always true for this provider, which offers only JNDI names for its connection factories.
  	return true;
  }

}
