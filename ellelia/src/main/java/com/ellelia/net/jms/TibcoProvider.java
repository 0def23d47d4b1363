/*
 * Adapts the generic JMS provider to a broker whose client is the Tibjms class, supplying the
 * factory class names, JNDI names, default URL, credentials and monitor topic, and unwrapping
 * monitor messages. A monitor message is a MapMessage whose message_bytes entry holds another
 * message in encoded form. init must run first to look up the static createFromBytes method, which
 * getRealJMSMessage then uses to rebuild that message. getString and toXML render a message for
 * display; each tries the rebuilt message first and falls back to the received one when rebuilding
 * throws a JMSException.
 */
package com.ellelia.net.jms;

import com.ellelia.net.NetConstants;
import com.ellelia.xml.XMLUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.TextMessage;

/**
 * Produces JMS messages from TIBJms EMS install.
 */
public class TibcoProvider extends JMSProvider {

	/**
	 * CRLF line break placed between the XML tags in toXML and inserted after braces in getString.
	 */
	private static final String NL_NL = "\r\n";

	/**
	 * Map entry under which a monitor message carries the encoded original; getRealJMSMessage and
	 * isMonitoringMessage both test it for a non-empty byte array.
	 */
	private static final String NL_MESSAGE_BYTES = "message_bytes";

	private static final String NL_CREATE_FROM_BYTES = "createFromBytes";

	public static final String NL_FACTORY = "com.tibco.tibjms.TibjmsConnectionFactory";
	public static final String NL_DEFAULT_MONITOR_TOPIC = "$sys.monitor.Q.r.>";
	public static final String NL_DEFAULT_USERNAME = "admin";
	public static final String NL_DEFAULT_PASSWORD = "";
	private static final String NL_TIBJMS = "com.tibco.tibjms.Tibjms";

	private static final String NL_JNDI_QUEUE_CONN_FACTORY = "QueueConnectionFactory";
	private static final String NL_JNDI_TOPIC_CONN_FACTORY = "TopicConnectionFactory";
	private static final String NL_JNDI_INITIAL_CONTEXT_FACTORY = "com.tibco.tibjms.naming.TibjmsInitialContextFactory";

	public static final String NL_DEFAULT_CONNECTION_URL = "tcp://localhost:7222";

	/**
	 * Instance field, so the NetConstants text is looked up once per provider object at
	 * construction and then returned by getClassNotFoundExceptionDetails.
	 */
	final String STR_CLFE_ERR_DETAIL = NetConstants
			.get("could.not.create.tibjms.classpath");

	/**
	 * Set only by init; until then it is null, and createFromBytes logs a warning and yields null.
	 */
	private Method tibjmsCreateFromBytes;

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.net.jms.JMSProvider#init(java.lang.ClassLoader)
	 */
	public void init(ClassLoader cl) throws ClassNotFoundException, SecurityException, NoSuchMethodException  {
	  super.init(cl);
	  Class tibjmsClass;
	  // Loads through the inherited classLoader; a missing class or method is not caught here and
	  // surfaces as the declared exception. getDeclaredMethod finds only a method declared
	  // directly on that class that takes a single byte[].
	  tibjmsClass = classLoader.loadClass(NL_TIBJMS);
	  tibjmsCreateFromBytes = tibjmsClass.getDeclaredMethod(NL_CREATE_FROM_BYTES, new Class[] { byte[].class });
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellelia.net.jms.JMSProvider#getRealJMSMessage(javax.jms.Message)
	 */
	public Message getRealJMSMessage(Message msg) throws JMSException {
		// Only a MapMessage with a non-empty message_bytes array is decoded, so a 0-length array
		// returns msg itself; the decoded result can be null when decoding fails without a
		// JMSException.
		if (msg instanceof MapMessage) {
			MapMessage map = (MapMessage)msg;
			byte[] bytes = map.getBytes(NL_MESSAGE_BYTES);
			if (bytes != null && bytes.length != 0) {
				return createFromBytes(bytes);
			}
			else {
				return msg;
			}
    }
		else {
			return msg;
		}
	}

	public String getRealJMSMessageStr(Message msg) throws JMSException {
		// Content of the decoded message, or of msg itself when msg is not a monitor message.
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
    if ("Queue".equals(destinationType)) {
      return NL_JNDI_QUEUE_CONN_FACTORY;
    }
    else {
      // every type other than 'Queue' uses the topic factory
      return NL_JNDI_TOPIC_CONN_FACTORY;
    }
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiConnectionFactory()
   */
  public String getJndiConnectionFactory() {
    // Returns null: this provider has no type-independent factory name, only the queue and topic
    // names below.
    return null;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getJndiQueueConnectionFactory()
   */
  public String getJndiQueueConnectionFactory() {
    return NL_JNDI_QUEUE_CONN_FACTORY;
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

	private Message createFromBytes(byte[] bytes) throws JMSException {
		if (tibjmsCreateFromBytes == null) {
			Logger.getLogger().warn("No com.tibco.tibjms.Tibjms.createFromBytes() Method found!");
			return null;
		}
		try {
	    // Invoked with a null target, so the method is called as a static; the cast expects it to
	    // return a Message.
	    return (Message) tibjmsCreateFromBytes.invoke(null, new Object[] { bytes });
	  }
		catch (IllegalArgumentException e) {
			Logger.getLogger().warnTrace(e);
		}
		catch (IllegalAccessException e) {
			Logger.getLogger().warnTrace(e);
		}
		catch (InvocationTargetException e) {
			// A JMSException thrown inside createFromBytes is rethrown unwrapped so getString and
			// toXML can fall back to the received message; every other failure is logged and null
			// is returned.
			Throwable target = e.getTargetException();
		  if (target instanceof JMSException) {
		    throw (JMSException)target;
      }
			Logger.getLogger().warnTrace(e);
		}
		return null;
  }

  /**
   * Cuts a destination's toString down to the text between the first '[' and the last ']', e.g.
   * "Topic[orders.in]" gives "orders.in". Text with no such brackets, or starting with '[', is
   * returned whole. A null destination gives null, and a null toString gives an empty string.
   */
  private String stripDestinationName(Destination dest) {
  	if (dest == null) {
  		return null;
  	}
  	String d = dest.toString();
  	if (d == null) {
  		return "";
  	}
  	int open = d.indexOf('[');
  	int close = d.lastIndexOf(']');
  	// keep only the name between the brackets
  	if (open > 0 && open + 1 < d.length() && close > 0) {
  		d = d.substring(open + 1, close);
  	}
    return d;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getDestination(javax.jms.Message)
   */
  public String getDestination(Message msg) throws JMSException {
  	Destination destination = msg.getJMSDestination();
    return stripDestinationName(destination);
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getReplyTo(javax.jms.Message)
   */
  public String getReplyTo(Message msg) throws JMSException {
  	Destination replyTo = msg.getJMSReplyTo();
    return stripDestinationName(replyTo);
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
    return STR_CLFE_ERR_DETAIL;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#isMonitoringMessage(javax.jms.Message)
   */
  public boolean isMonitoringMessage(Message msg) {
  	// Same test as getRealJMSMessage; a JMSException while reading the entry is logged and the
  	// message is treated as not a monitor message.
  	if (msg instanceof MapMessage) {
			MapMessage map = (MapMessage)msg;
			byte[] bytes = null;
			try {
	      bytes = map.getBytes(NL_MESSAGE_BYTES);
      }
      catch (JMSException e) {
        Logger.getLogger().warnTrace(e);
      }
			if (bytes != null && bytes.length != 0) {
				return true;
			}
    }
		return false;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getString(javax.jms.Message)
   */
  public String getString(Message msg) {
  	// The \Q quotes each pattern, so every literal "} " and "{ " gets a CRLF inserted after the
  	// brace, e.g. "{ a } b" becomes "{", CRLF, " a }", CRLF, " b".
  	String monitoringMsgStr = msg.toString();
  	monitoringMsgStr = monitoringMsgStr.replaceAll("\\Q} ", "}" + NL_NL + " ");
    monitoringMsgStr = monitoringMsgStr.replaceAll("\\Q{ ", "{" + NL_NL + " ");
    // A TextMessage gets nothing appended. Any other message gets the decoded message's content
    // after a newline, or the received message's content if decoding throws a JMSException.
    if (!(msg instanceof TextMessage)) {
    	String realMsg = "";
      try {
      	realMsg = JMSMessageUtil.getStringContent(getRealJMSMessage(msg));
      	if (realMsg != null) {
      		monitoringMsgStr += "\n" + realMsg;
      	}
      }
      catch (JMSException e) {
      	try {
          monitoringMsgStr += "\n" + JMSMessageUtil.getStringContent(msg);
        }
        catch (JMSException e1) {
          Logger.getLogger().warnTrace(e);
        }
      }
    }
    return monitoringMsgStr;
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#toXML(javax.jms.Message, boolean)
   */
  public String toXML(Message msg, boolean wrapMessageContentWithCDATA) {
		// Headers always come from the received message, while Content comes from the decoded one.
		// If decoding throws, the content is taken from msg itself; if that also throws, Content
		// is left empty apart from a line break.
		StringBuffer buf = new StringBuffer();
		buf.append(XMLUtil.openElement("JMSMessage"));
		buf.append(NL_NL);
		buf.append(XMLUtil.openElement("Headers"));
		buf.append(NL_NL);
		buf.append(JMSMessageUtil.getStringHeader(msg, false, true));
		buf.append(XMLUtil.closeElement("Headers"));
		buf.append(NL_NL);
		buf.append(XMLUtil.openElement("Content"));
		buf.append(NL_NL);
		try {
	    buf.append(JMSMessageUtil.toXML(getRealJMSMessage(msg),
	    		wrapMessageContentWithCDATA));
    }
    catch (JMSException e) {
    	try {
        buf.append(JMSMessageUtil.toXML(msg, wrapMessageContentWithCDATA));
      }
      catch (JMSException e1) {
        Logger.getLogger().warnTrace(e);
      }
    }
    buf.append(NL_NL);
		buf.append(XMLUtil.closeElement("Content"));
		buf.append(NL_NL);
		buf.append(XMLUtil.closeElement("JMSMessage"));
		return buf.toString();
  }

  /*
   * (non-Javadoc)
   * @see com.ellelia.net.jms.JMSProvider#getLabel(javax.jms.Message)
   */
  public String getLabel(Message msg) {
    return "JMS Message";
  }

}
