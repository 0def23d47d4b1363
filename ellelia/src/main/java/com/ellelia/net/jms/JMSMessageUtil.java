/*
 * Turns JMS messages into readable text or XML, and builds the JNDI contexts, destinations and
 * connection factories needed to reach a messaging provider. getHeaders gathers the standard
 * header fields and string properties into a map. getStringHeader renders that map and the
 * message's sorted property names as name/value lines or XML elements, getContent turns the body
 * into a ByteStringWrapper by message type, and toXML nests both in JMSMessage, Headers and
 * Content elements. Header and property read failures are caught, and logged only when
 * logExceptions is true. The two JNDI methods install the caller's class loader as the thread
 * context class loader for the call and restore it afterwards.
 */
package com.ellelia.net.jms;

import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.NetConstants;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.PropertiesUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;
import com.ellelia.xml.XMLUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.jms.BytesMessage;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JMSMessageUtil {

    /**
     * CRLF ends every appended header line and XML element, in both output forms.
     */
    private static final String NL_NL = "\r\n";
    /**
     * Element names for the three-level XML document written by toXML.
     */
    public static final String NL_JMS_MESSAGE = "JMSMessage";
    public static final String NL_HEADERS = "Headers";
    public static final String NL_CONTENT = "Content";

    /**
     * Map keys under which getHeaders stores each standard header; getStringHeader reads them back
     * in this fixed order.
     */
    public static final String NL_JMS_REPLY_TO = "JMSReplyTo";
    public static final String NL_JMS_DESTINATION = "JMSDestination";
    public static final String NL_JMS_MESSAGE_ID = "JMSMessageID";
    public static final String NL_JMS_CORRELATION_ID = "JMSCorrelationID";
    public static final String NL_JMS_EXPIRATION = "JMSExpiration";
    public static final String NL_JMS_TIMESTAMP = "JMSTimestamp";
    public static final String NL_JMS_PRIORITY = "JMSPriority";
    public static final String NL_JMS_DELIVERY_MODE = "JMSDeliveryMode";
    public static final String NL_JMS_TYPE = "JMSType";
    public static final String NL_JMS_REDELIVERED = "JMSRedelivered";

    /**
     * Reads the headers from the message itself, logs failures and renders plain text.
     */
    public static String getStringHeader(Message jmsMsg) {
        return getStringHeader(jmsMsg, true, false);
    }

    /**
     * Builds the map with getHeaders, then renders it; a null message yields a null map and so an
     * empty string.
     */
    public static String getStringHeader(Message jmsMsg, boolean logExceptions, boolean xml) {
        Map<String, String> hashtable = getHeaders(jmsMsg, logExceptions);
        return getStringHeader(hashtable, jmsMsg, logExceptions, xml);
    }

    public static String getStringHeader(Map<String, String> map, Message jmsMsg) {
        return getStringHeader(map, jmsMsg, true);
    }

    public static String getStringHeader(Map<String, String> map, Message jmsMsg,
            boolean logExceptions) {
        return getStringHeader(map, jmsMsg, logExceptions, false);
    }

    /**
     * The ten standard keys are always written, in fixed order; a key absent from the map is
     * appended with a null value, which the text form prints as the word null. Properties are read
     * again from jmsMsg rather than from the map, so jmsMsg must be non-null whenever map is. Map
     * entries outside the ten standard keys are not written. A null map returns an empty string
     * with no trailing CRLF.
     */
    public static String getStringHeader(Map<String, String> map, Message jmsMsg,
            boolean logExceptions, boolean xml) {
        StringBuffer header = new StringBuffer();
        if (map == null) {
            return header.toString();
        }

        append(header, NL_JMS_REPLY_TO, map.get(NL_JMS_REPLY_TO), xml);
        append(header, NL_JMS_DESTINATION, map.get(NL_JMS_DESTINATION), xml);
        append(header, NL_JMS_MESSAGE_ID, map.get(NL_JMS_MESSAGE_ID), xml);
        append(header, NL_JMS_CORRELATION_ID, map.get(NL_JMS_CORRELATION_ID), xml);
        append(header, NL_JMS_EXPIRATION, map.get(NL_JMS_EXPIRATION), xml);
        append(header, NL_JMS_TIMESTAMP, map.get(NL_JMS_TIMESTAMP), xml);
        append(header, NL_JMS_PRIORITY, map.get(NL_JMS_PRIORITY), xml);
        append(header, NL_JMS_DELIVERY_MODE, map.get(NL_JMS_DELIVERY_MODE), xml);
        append(header, NL_JMS_TYPE, map.get(NL_JMS_TYPE), xml);
        append(header, NL_JMS_REDELIVERED, map.get(NL_JMS_REDELIVERED), xml);

        try {
            Enumeration<?> enumr = jmsMsg.getPropertyNames();
            // sort the results so the order will be the same for subsequent
            // requests
            Iterator<?> itr = sort(enumr);
            while (itr.hasNext()) {
                String name = (String) itr.next();
                String value = jmsMsg.getStringProperty(name);
                append(header, name, value, xml);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        // The text form ends with a blank line, one extra CRLF after the last header line; the XML
        // form adds none.
        if (!xml) {
            header.append(NL_NL);
        }
        return header.toString();

    }

    /**
     * Names go through a TreeSet, so they come out in natural order and duplicates collapse, e.g.
     * "b", "a" gives "a" then "b". Elements must be mutually Comparable; property names are
     * Strings. A null or empty enumeration gives an empty iterator.
     */
    private static Iterator<?> sort(Enumeration<?> enumr) {
        if (enumr == null || !enumr.hasMoreElements()) {
            return new EmptyIterator<Object>();
        }

        Set<Object> set = new TreeSet<Object>();
        while (enumr.hasMoreElements()) {
            Object name = enumr.nextElement();
            set.add(name);
        }

        return set.iterator();
    }

    public static Hashtable<String, String> getHeaders(Message jmsMsg) {
        return getHeaders(jmsMsg, true);
    }

    /**
     * A null message returns null. Each header is read in its own try block, so a getter that
     * throws loses only that field. Numeric and boolean headers are stored as decimal or text
     * strings, e.g. priority 4 becomes "4" and redelivered becomes "true" or "false".
     */
    public static Hashtable<String, String> getHeaders(Message jmsMsg, boolean logExceptions) {
        if (jmsMsg == null) {
            return null;
        }
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        try {
            // Destinations are stored by their toString form, whose text depends on the provider.
            Destination jmsReplyTo = jmsMsg.getJMSReplyTo();
            if (jmsReplyTo != null) {
                hashtable.put(NL_JMS_REPLY_TO, jmsReplyTo.toString());
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            Destination jmsDestination = jmsMsg.getJMSDestination();
            if (jmsDestination != null) {
                hashtable.put(NL_JMS_DESTINATION, jmsDestination.toString());
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsMessageID = jmsMsg.getJMSMessageID();
            if (jmsMessageID != null) {
                hashtable.put(NL_JMS_MESSAGE_ID, jmsMessageID);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsCorrelationID = jmsMsg.getJMSCorrelationID();
            if (jmsCorrelationID != null) {
                hashtable.put(NL_JMS_CORRELATION_ID, jmsCorrelationID);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsExpiration = String.valueOf(jmsMsg.getJMSExpiration());
            if (jmsExpiration != null) {
                hashtable.put(NL_JMS_EXPIRATION, jmsExpiration);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsTimestamp = String.valueOf(jmsMsg.getJMSTimestamp());
            if (jmsTimestamp != null) {
                hashtable.put(NL_JMS_TIMESTAMP, jmsTimestamp);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsPriority = String.valueOf(jmsMsg.getJMSPriority());
            if (jmsPriority != null) {
                hashtable.put(NL_JMS_PRIORITY, jmsPriority);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsDeliveryMode = String.valueOf(jmsMsg.getJMSDeliveryMode());
            if (jmsDeliveryMode != null) {
                hashtable.put(NL_JMS_DELIVERY_MODE, jmsDeliveryMode);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsType = jmsMsg.getJMSType();
            if (jmsType != null) {
                hashtable.put(NL_JMS_TYPE, jmsType);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        try {
            String jmsRedelivered = String.valueOf(jmsMsg.getJMSRedelivered());
            if (jmsRedelivered != null) {
                hashtable.put(NL_JMS_REDELIVERED, jmsRedelivered);
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }
        // Properties come last, so a property named like a standard header key overwrites that
        // header's entry. Unlike getStringHeader, the names are not sorted here.
        try {
            Enumeration<?> enumr = jmsMsg.getPropertyNames();
            while (enumr.hasMoreElements()) {
                String name = (String) enumr.nextElement();
                String value = jmsMsg.getStringProperty(name);
                // Hashtable.put throws on a null key or value, so only non-null pairs are stored.
                // An exception from any property ends the loop and keeps the properties read
                // before it.
                if (name != null && value != null) {
                    hashtable.put(name, value);
                }
            }
        } catch (JMSException e) {
            if (logExceptions) {
                Logger.getLogger().warnTrace(e);
            }
        }

        return hashtable;
    }

    /**
     * The text form gives lines like "JMSPriority: 4\r\n"; the XML form gives the element built by
     * XMLUtil.createElement followed by CRLF.
     */
    private static void append(StringBuffer header, String prop, String value, boolean xml) {
        if (xml) {
            header.append(XMLUtil.createElement(prop, value)).append(NL_NL);
        } else {
            header.append(prop).append(": ").append(value).append(NL_NL);
        }
    }

    /**
     * Decodes the body as UTF-8; a null message gives null.
     */
    public static String getStringContent(Message jmsMessage) throws JMSException {
        ByteStringWrapper content = getContent(jmsMessage, "UTF-8");
        return content != null ? content.getString() : null;
    }

    /**
     * The first matching message type wins. A null message returns null, and every other case
     * returns a non-null wrapper. A body that cannot be read becomes notice text from NetConstants
     * instead of an exception; only JMSException from the message calls propagates.
     */
    public static ByteStringWrapper getContent(Message jmsMessage, String encoding)
            throws JMSException {
        ByteStringWrapper strMessage = null;
        if (jmsMessage == null) {
            return null;
        } else if (jmsMessage instanceof TextMessage) {
            strMessage = new ByteStringWrapper(((TextMessage) jmsMessage).getText(), encoding);
        } else if (jmsMessage instanceof BytesMessage) {
            BytesMessage bytesJmsMsg = (BytesMessage) jmsMessage;
            // a byte array cannot hold more than Integer.MAX_VALUE bytes,
            // so check the body length before reading it
            long length = bytesJmsMsg.getBodyLength();
            // For example, a 10-byte body fills a 10-byte array; a body longer than 2147483647
            // bytes is replaced by a notice carrying the actual length and that limit.
            if (length <= Integer.MAX_VALUE) {
                byte[] bytes = new byte[(int) length];
                Logger.getLogger().debug("BytesMessage.readBytes(" + length + ")");
                bytesJmsMsg.readBytes(bytes);
                // reset rewinds the body, so a later call reads it again from the start instead of
                // from the end.
                bytesJmsMsg.reset();
                strMessage = new ByteStringWrapper(bytes, encoding);
            } else {
                Object[] args = new Object[] { Long.toString(length),
                        Integer.toString(Integer.MAX_VALUE) };
                strMessage = new ByteStringWrapper(NetConstants.get(
                        "message.too.large.compound", args), encoding);
            }
        } else if (jmsMessage instanceof StreamMessage) {
            StreamMessage streamMsg = (StreamMessage) jmsMessage;
            // Only the first value of the stream is read, and it must be readable as a String;
            // reset then rewinds the stream for later readers.
            strMessage = new ByteStringWrapper(streamMsg.readString(), encoding);
            streamMsg.reset();
        } else if (jmsMessage instanceof ObjectMessage) {
            // Object bodies are rendered by getSerializableAsXML, so a failed conversion produces
            // an empty string rather than an exception.
            strMessage = new ByteStringWrapper(getSerializableAsXML(((ObjectMessage) jmsMessage)
                    .getObject()), encoding);
        } else {
            // Reached for a message matching none of the four body types, such as a plain Message
            // with no body.
            Logger.getLogger().warn(
                    "Unsupported JMS message type: " + jmsMessage.getClass());
            strMessage = new ByteStringWrapper(NetConstants.get(
                    "counld.not.get.message.content",
                    new Object[] { jmsMessage.getClass() }), encoding);
        }
        return strMessage;
    }

    /**
     * Headers are rendered as XML elements with exceptions not logged. The body goes inside
     * Content either wrapped in CDATA or with its XML prolog stripped. It is read through
     * getStringContent, so it is always decoded as UTF-8.
     */
    public static String toXML(Message msg, boolean wrapTextContentWithCDATA) throws JMSException {
        StringBuffer buf = new StringBuffer();
        buf.append(XMLUtil.openElement(JMSMessageUtil.NL_JMS_MESSAGE));
        buf.append(NL_NL);
        buf.append(XMLUtil.openElement(JMSMessageUtil.NL_HEADERS));
        buf.append(NL_NL);
        buf.append(JMSMessageUtil.getStringHeader(msg, false, true));
        buf.append(XMLUtil.closeElement(JMSMessageUtil.NL_HEADERS));
        buf.append(NL_NL);
        buf.append(XMLUtil.openElement(JMSMessageUtil.NL_CONTENT));
        buf.append(NL_NL);
        // Object bodies already arrive as XML from getSerializableAsXML, so they are always
        // embedded as markup, never wrapped in CDATA, even when the flag is set.
        if (wrapTextContentWithCDATA && !(msg instanceof ObjectMessage)) {
            buf.append(XMLUtil.wrapCDATA(getStringContent(msg)));
        } else {
            buf.append(XMLUtil.stripXMLProlog(getStringContent(msg)));
        }
        buf.append(NL_NL);
        buf.append(XMLUtil.closeElement(JMSMessageUtil.NL_CONTENT));
        buf.append(NL_NL);
        buf.append(XMLUtil.closeElement(JMSMessageUtil.NL_JMS_MESSAGE));
        return buf.toString();
    }

    /**
     * Strings and boxed primitives return their toString, e.g. Integer 42 gives "42". Anything
     * else is serialized by XStream with a DomDriver. Any exception is logged and yields an empty
     * string.
     */
    public static String getSerializableAsXML(Object obj) {
        try {
            if (isPrimitiveWrapper(obj)) {
                return obj.toString();
            }
            XStream objectToXMLTransformer = new XStream(new DomDriver());
            if (obj != null) {
                // Aliasing the class to its fully qualified name makes the root element carry that
                // name.
                objectToXMLTransformer.alias(obj.getClass().getName(), obj.getClass());
            }
            return objectToXMLTransformer.toXML(obj);
        } catch (Exception e) {
            Logger.getLogger().warnTrace(e);
            return "";
        }
    }

    /**
     * Check whether the given Object is a primitive or wrapper thereof (String,
     * Integer, Float, Double, etc.).
     * 
     * @param obj
     *            object to check
     * @return true if the object is a primitive or wrapper
     */
    public static boolean isPrimitiveWrapper(Object obj) {

        // A null argument returns false, since instanceof is false for null.
        return obj instanceof String || obj instanceof Integer || obj instanceof Byte
                || obj instanceof Short || obj instanceof Long || obj instanceof Character
                || obj instanceof Float || obj instanceof Double || obj instanceof Boolean;
    }

    /**
     * Tries a JNDI lookup first and remembers a NamingException instead of throwing it. If lookup
     * gives nothing, the destination is created from the session: a plain Session uses p2p to
     * choose queue or topic, while the queue- and topic-specific branches ignore p2p. A null ictx
     * goes straight to the session. If the session is of none of these types and lookup failed,
     * the saved NamingException is thrown. If creation throws JMSException, it is logged and the
     * saved NamingException is rethrown when there is one. In every other failure case the method
     * returns null.
     */
    public static Object attemptContextThenPhysicalDestinationLookup(InitialContext ictx,
            Object session, String name, boolean p2p) throws NamingException {
        Object dest = null;
        NamingException e = null;
        if (ictx != null) {
            try {
                dest = ictx.lookup(name);
            } catch (NamingException e1) {
                e = e1;
            }
        }
        if (dest == null) {
            try {
                if (session instanceof Session) {
                    Session sess = (Session) session;
                    if (p2p) {
                        dest = sess.createQueue(name);
                    } else {
                        dest = sess.createTopic(name);
                    }
                } else if (session instanceof QueueSession) {
                    QueueSession sess = (QueueSession) session;
                    dest = sess.createQueue(name);
                } else if (session instanceof TopicSession) {
                    TopicSession sess = (TopicSession) session;
                    dest = sess.createTopic(name);
                } else if (e != null) {
                    throw e;
                }
            } catch (JMSException e2) {
                Logger.getLogger().warnTrace(e2);
                if (e != null) {
                    throw e;
                }
            }
        }
        return dest;
    }

    /**
     * The class is loaded through classLoader and must have a public constructor taking one
     * String, which receives url. A null class loader or class name logs a warning and returns
     * null.
     */
    public static ConnectionFactory getConnectionFactory(String url,
            String connFactoryClassName, String cnfeDetails, ClassLoader classLoader)
            throws DetailedMessageException {
        if (classLoader == null) {
            Logger.getLogger().warn("null classloader");
            return null;
        }
        if (connFactoryClassName == null) {
            Logger.getLogger().warn("null connFactoryClassName");
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<ConnectionFactory> cls = (Class<ConnectionFactory>) classLoader
                    .loadClass(connFactoryClassName);
            Constructor<ConnectionFactory> constructor = cls.getConstructor(new Class[] {
                String.class
            });
            return constructor.newInstance(new Object[] {
                url
            });
        } catch (ClassNotFoundException e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get("could.not.create.instance.factory.compound",
                            new Object[] {
                                connFactoryClassName
                            }),
                    cnfeDetails == null ? e.getMessage() : cnfeDetails);
        } catch (Throwable e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get("could.not.create.instance.factory.compound",
                            new Object[] {
                                connFactoryClassName + "(String)"
                            }), e.getMessage());
        }
    }

    /**
     * The lookup runs with classLoader as the thread context class loader, so classes resolved
     * during the lookup come from it. The previous loader is restored in finally, on success and
     * on failure alike.
     */
    public static ConnectionFactory getConnectionFactoryFromContext(InitialContext context,
            String connectionFactoryName, ClassLoader classLoader, String cnfeDetails)
            throws DetailedMessageException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            Object obj = context.lookup(connectionFactoryName);
            if (obj instanceof ConnectionFactory) {
                return (ConnectionFactory) obj;
            }
            // This exception is thrown inside the try, so the catch below logs it and wraps it
            // again with the same message. The same catch also wraps a null context or a failed
            // lookup.
            throw new DetailedMessageException(null, NetConstants
                    .get("could.not.create.instance.factory.compound",
                            new Object[] {
                                connectionFactoryName
                            }), cnfeDetails);
        } catch (Throwable e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get("could.not.create.instance.factory.compound",
                            new Object[] {
                                connectionFactoryName
                            }),
                    cnfeDetails == null ? e.getMessage() : cnfeDetails);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }

    /**
     * providerUrl and initialContextFactory must be non-null, because Properties.setProperty
     * throws on null and that error surfaces as DetailedMessageException. Credentials are set only
     * when username has content; the password is stored alongside it as given.
     */
    public static InitialContext getJndiInitialContext(String providerUrl,
            String initialContextFactory, String username, String password,
            ClassLoader classLoader, String cnfeDetails) throws DetailedMessageException {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(classLoader);
            Properties props = new Properties();
            props.setProperty(Context.PROVIDER_URL, providerUrl);
            props.setProperty(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
            if (StringUtil.hasContent(username)) {
                props.setProperty(Context.SECURITY_PRINCIPAL, username);
                props.setProperty(Context.SECURITY_CREDENTIALS, password);
            }
            // keep the credentials out of the log
            Properties logProps = new Properties();
            // The copy lets credentials be removed for logging without touching the properties
            // passed to InitialContext.
            logProps.putAll(props);
            logProps.remove(Context.SECURITY_CREDENTIALS);
            Logger.getLogger().debug(
                    "JNDI Properties: " + PropertiesUtil.listProperties(logProps));
            Logger.getLogger().debug("constructing InitialContext");
            // Built while classLoader is the context class loader, so the named initial context
            // factory class is loaded through it.
            return new InitialContext(props);
        } catch (Throwable e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get(
                            "could.not.create.initial.context.compound",
                            new Object[] {
                                initialContextFactory
                            }),
                    cnfeDetails == null ? e.getMessage() : cnfeDetails);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }

    /**
     * Instantiates the named class through its no-argument constructor and configures it by
     * reflection. Host, port, queue manager and channel come from the arguments; transport type,
     * fail-if-quiesce and connection pooling are fixed at 1, 1 and true. getDeclaredMethod finds
     * only methods declared on that exact class, so each setter must be declared there and not
     * inherited. A null loader or a missing setter lands in the Throwable catch.
     */
    public static ConnectionFactory createWebSphereMQConnectionFactory(String host, int port,
            String connFactoryClassName, String queueManager, String channel, ClassLoader cl)
            throws DetailedMessageException {
        try {
            @SuppressWarnings("unchecked")
            Class<ConnectionFactory> cls = (Class<ConnectionFactory>) cl
                    .loadClass(connFactoryClassName);
            ConnectionFactory cf = cls.newInstance();
            Logger.getLogger().debug("created instance of " + Util.debug(cf));
            cls.getDeclaredMethod("setHostName", new Class[] {
                String.class
            }).invoke(cf, new Object[] {
                host
            });
            cls.getDeclaredMethod("setPort", new Class[] {
                int.class
            }).invoke(cf, new Object[] {
                new Integer(port)
            });
            cls.getDeclaredMethod("setQueueManager", new Class[] {
                String.class
            }).invoke(cf, new Object[] {
                queueManager
            });
            cls.getDeclaredMethod("setChannel", new Class[] {
                String.class
            }).invoke(cf, new Object[] {
                channel
            });
            cls.getDeclaredMethod("setTransportType", new Class[] {
                int.class
            }).invoke(cf, new Object[] {
                new Integer(1)
            });
            cls.getDeclaredMethod("setFailIfQuiesce", new Class[] {
                int.class
            }).invoke(cf, new Object[] {
                new Integer(1)
            });
            cls.getDeclaredMethod("setUseConnectionPooling", new Class[] {
                boolean.class
            }).invoke(cf, new Object[] {
                Boolean.TRUE
            });
            return cf;
        } catch (ClassNotFoundException e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get(
                            "could.not.create.instance.factory.compound",
                            new Object[] {
                                connFactoryClassName
                            }),
                    NetConstants.get("make.sure.websphere.jar"));
        } catch (Throwable e) {
            Logger.getLogger().warnTrace(e);
            throw new DetailedMessageException(e, NetConstants
                    .get(
                            "could.not.create.instance.factory.compound",
                            new Object[] {
                                connFactoryClassName
                            }), e.getMessage());
        }
    }
}
