package com.ellelia.ws.wsdl;

import java.util.List;
import java.util.Vector;

import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;

import junit.framework.TestCase;

public class Wsdl4jUtilTest extends TestCase {

    private final Vector<String> errors = new Vector<String>();

    private final WsdlErrorHandler handler = new DefaultWsdlErrorHandler() {
        public void error(WsdlError err) {
            errors.add(err.getMessage());
        }
    };

    public void testOperationsOfWsdlWithImportedSchema() throws Exception {
        TestableWsdl wsdl = Wsdl4jUtil.createTestableWsdl(getClass().getResource("calc.wsdl").toString(), handler);
        List<OperationWrapper> ops = wsdl.getTestableOperationWrappers();
        assertEquals(1, ops.size());
        OperationWrapper op = ops.get(0);
        assertEquals("add", op.getName());
        assertEquals("urn:example:calc#add", op.getSoapAction());
        assertEquals("document", op.getStyle());
        assertEquals("literal", op.getUse());
        assertEquals("add", op.getResolvedBodyInputParts().get(0).getElementName().getLocalPart());
        Grammar[] grammars = Wsdl4jUtil.getGrammarPool(wsdl).retrieveInitialGrammarSet(XMLGrammarDescription.XML_SCHEMA);
        assertEquals("urn:example:calc", grammars[0].getGrammarDescription().getNamespace());
        assertEquals(0, errors.size());
    }

    public void testWsdlWithoutService() throws Exception {
        Wsdl4jUtil.createTestableWsdl(getClass().getResource("noport.wsdl").toString(), handler)
            .getTestableOperationWrappers();
        assertEquals("No ports defined.", errors.get(0));
    }

    public void testCyclicImportFromSubdirectory() throws Exception {
        TestableWsdl wsdl = Wsdl4jUtil.createTestableWsdl(getClass().getResource("cycle.wsdl").toString(), handler);
        assertEquals(0, wsdl.getTestableOperationWrappers().size());
    }
}
