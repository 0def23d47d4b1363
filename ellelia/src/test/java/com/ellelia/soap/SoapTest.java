package com.ellelia.soap;

import java.io.StringWriter;
import java.util.Properties;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.server.AxisServer;

import junit.framework.TestCase;

public class SoapTest extends TestCase {

    public void testPropertiesRoundTrip() throws Exception {
        QName type = new QName("urn:test", "Props");
        MessageContext mc = new MessageContext(new AxisServer());
        TypeMapping tm = (TypeMapping) mc.getTypeMappingRegistry().getDefaultTypeMapping();
        tm.register(Properties.class, type, new PropertiesSerializerFactory(Properties.class, type),
            new PropertiesDeserializerFactory(Properties.class, type));
        Properties props = new Properties();
        props.setProperty("host", "localhost");
        props.setProperty("port", "8080");

        StringWriter out = new StringWriter();
        SerializationContext ctx = new SerializationContext(out, mc);
        ctx.setPretty(false);
        ctx.setSendDecl(false);
        ctx.serialize(new QName("props"), null, props, type, Boolean.TRUE, Boolean.TRUE);
        String xml = out.toString();
        assertEquals(2, xml.split("<item><key ").length - 1);

        Message msg = new Message("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<soapenv:Body>" + xml + "</soapenv:Body></soapenv:Envelope>");
        msg.setMessageContext(mc);
        assertEquals(props, msg.getSOAPEnvelope().getFirstBody().getValueAsType(type, Properties.class));
    }

    public void testMatchingColumn() {
        Vector<String> cols = new Vector<String>();
        cols.add("c");
        cols.add("b(1)/c");
        cols.add("x");
        PopulateConfig config = new PopulateConfig(cols);
        assertEquals("b(1)/c", config.getMatchingColName("a[1]/b[1]/c"));
        assertEquals("c", config.getMatchingColName("z/c"));
        assertNull(config.getMatchingColName("a/d"));
        assertEquals(PopulateConfig.NL_USE_DATA_SOURCE, config.getNilOption());
    }
}
