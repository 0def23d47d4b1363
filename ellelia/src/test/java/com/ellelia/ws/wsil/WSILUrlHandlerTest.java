package com.ellelia.ws.wsil;

import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import junit.framework.TestCase;

public class WSILUrlHandlerTest extends TestCase {

    public void testServicePairs() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        WSILUrlHandler handler = new WSILUrlHandler();
        factory.newSAXParser().parse(getClass().getResourceAsStream("services.wsil"), handler);
        Vector pairs = handler.getUrlNamePairList();
        assertEquals(2, pairs.size());
        String[] first = (String[]) pairs.get(0);
        assertEquals("Calculator", first[0]);
        assertEquals("http://localhost:8080/calc?wsdl", first[1]);
        assertEquals("quotes.wsdl", ((String[]) pairs.get(1))[1]);
        // abstracts outside a service (inspection, link) name no service
        assertEquals("Stock quotes", ((String[]) pairs.get(1))[0]);
    }
}
