/*
 * Creates TestableWsdl wrappers and carries the flag telling them whether to build and import
 * RPC/literal schemas, while fixSchemas goes to the superclass.
 */
package com.ellelia.ws.wsdl;

import java.io.IOException;

import javax.wsdl.Definition;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;

public class TestableWsdlFactory extends WsdlWrapperFactoryImpl {
	
	private final boolean checkRPCLiteral;

	public TestableWsdlFactory(boolean checkRPCLiteral, boolean fixSchemas) {
		super(fixSchemas);
		this.checkRPCLiteral = checkRPCLiteral;
	}

	/**
	 * Routes generic wrapper creation here, so every wrapper this factory makes is a TestableWsdl.
	 */
	@Override
	public WsdlWrapper createWsdlWrapper(Definition def, XMLGrammarPoolImpl grammarPool, XMLEntityResolver er,
			WsdlErrorHandler handler) throws IOException {
		return createTestableWsdl(def, grammarPool, er, handler);
	}

	public TestableWsdl createTestableWsdl(Definition def, XMLGrammarPoolImpl grammarPool, XMLEntityResolver er,
			WsdlErrorHandler handler) throws IOException {
		// Passes itself so the wrapper can read checkRPCLiteral and the context stack.
		return new TestableWsdl(def, grammarPool, er, handler, this);
	}

	public boolean checkRPCLiteral() {
		return checkRPCLiteral;
	}

}
