package com.ellelia.net.jms;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import junit.framework.TestCase;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQBytesMessage;

import com.ellelia.util.DetailedMessageException;

/**
 * Topic monitor, queue browser, message rendering and provider presets against an embedded
 * ActiveMQ broker on loopback.
 */
public class JMSMonitorTest extends TestCase {

    private BrokerService broker;
    private String url;
    private final ClassLoader cl = getClass().getClassLoader();

    protected void setUp() throws Exception {
        broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:0");
        broker.start();
        url = broker.getTransportConnectors().get(0).getPublishableConnectString();
    }

    protected void tearDown() throws Exception {
        broker.stop();
    }

    private JMSConnectionSettings settings(String destination) {
        JMSConnectionSettings cs = new JMSConnectionSettings();
        cs.setUrl(url);
        cs.setInitialContext("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        cs.setConnectionFactory("ConnectionFactory");
        cs.setDestination(destination);
        return cs;
    }

    private void send(ConnectionFactory cf, boolean queue, String destination, String... texts) throws Exception {
        Connection c = cf.createConnection();
        Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer p = s.createProducer(queue ? s.createQueue(destination) : s.createTopic(destination));
        for (String text : texts) {
            TextMessage m = s.createTextMessage(text);
            m.setStringProperty("k", "v");
            p.send(m);
        }
        c.close();
    }

    private static void waitFor(AbstractJMSMonitor monitor, int count) throws InterruptedException {
        for (int i = 0; i < 100 && monitor.getMessages().size() < count; i++) {
            Thread.sleep(100);
        }
    }

    public void testTopicMonitorAndRendering() throws Exception {
        JMSConnectionSettings cs = settings("T1");
        ConnectionFactory cf = cs.getConnectionFactoryFromContext(cs.getInitialContext(cl), cl);
        JMSMonitor monitor = new JMSMonitor(cs);
        final List<Message> heard = new ArrayList<Message>();
        monitor.setMessageListener(m -> heard.add(m));
        monitor.setConnection(cf.createConnection());
        assertTrue(monitor.startListening());
        send(JMSMessageUtil.getConnectionFactory(url, "org.apache.activemq.ActiveMQConnectionFactory", null, cl), false, "T1", "hello <topic>");
        waitFor(monitor, 1);
        monitor.stopListening();
        assertEquals(1, monitor.getMessages().size());
        Message m = monitor.getMessages().iterator().next();
        assertEquals(m, heard.get(0));
        assertEquals("topic://T1", JMSMessageUtil.getHeaders(m).get("JMSDestination"));
        String xml = JMSMessageUtil.toXML(m, true);
        assertTrue(xml, xml.startsWith("<JMSMessage>"));
        assertTrue(xml, xml.contains("<JMSDestination>topic://T1</JMSDestination>"));
        assertTrue(xml, xml.contains("<k>v</k>"));
        assertTrue(xml, xml.contains("<![CDATA[hello <topic>]]>"));
        SonicProvider sonic = new SonicProvider();
        sonic.init(cl);
        assertEquals(xml, sonic.toXML(m, true));
        assertEquals(JMSProvider.NL_LABEL_MESSAGE, sonic.getLabel(m));
    }

    public void testQueueBrowser() throws Exception {
        JMSConnectionSettings cs = settings("Q1");
        cs.setDestType(JMSConnectionSettings.NL_QUEUE);
        ConnectionFactory cf = cs.getConnectionFactoryFromContext(cs.getInitialContext(cl), cl);
        send(cf, true, "Q1", "one", "two");
        JMSQueueMonitor browser = new JMSQueueMonitor(cs);
        browser.setConnection(cf.createConnection());
        assertTrue(browser.startListening());
        waitFor(browser, 2);
        Thread.sleep(300);
        browser.stopListening();
        assertEquals(2, browser.getMessages().size());
        JMSQueueMonitor again = new JMSQueueMonitor(cs);
        again.setConnection(cf.createConnection());
        again.startListening();
        waitFor(again, 2);
        again.stopListening();
        assertEquals("still queued", 2, again.getMessages().size());

        JMSQueueMonitor onTopic = new JMSQueueMonitor(settings("T1"));
        onTopic.setConnection(cf.createConnection());
        try {
            onTopic.startListening();
            fail("browsed a topic");
        } catch (DetailedMessageException expected) {
        }
    }

    public void testBytesMessageContentIsUtf8() throws Exception {
        ActiveMQBytesMessage m = new ActiveMQBytesMessage();
        m.writeBytes("h\u00e9llo".getBytes("UTF-8"));
        m.reset();
        assertEquals("h\u00e9llo", JMSMessageUtil.getStringContent(m));
    }

    public void testProviderPresets() throws Exception {
        assertEquals("Other JMS provider", JMSConnectionSelector.getLabel(JMSConnectionSelector.GENERIC_JMS));
        JMSConnectionSelector selector = new JMSConnectionSelector();
        selector.setProvider(JMSConnectionSelector.TIBCO_EMS);
        try {
            selector.getJMSProvider().init(cl);
            fail("TIBCO client classes found");
        } catch (ClassNotFoundException expected) {
        }
        selector.setProvider(JMSConnectionSelector.SOATEST);
        JMSProvider builtin = selector.getJMSProvider();
        builtin.init(cl);
        System.setProperty("jms.test.broker", url);
        ConnectionFactory cf = builtin.getConnectionFactory(selector.getConnectionSettings(JMSConnectionSelector.SOATEST));
        cf.createConnection().close();
        builtin.init(new ClassLoader(null) {
        });
        try {
            builtin.getConnectionFactory(selector.getConnectionSettings(JMSConnectionSelector.SOATEST));
            fail("built-in provider classes found");
        } catch (DetailedMessageException expected) {
        }
    }
}
