/*
 * Creates WsdlWrappers that each hold a reference back to this factory. The factory also keeps a
 * shared stack of wrapper contexts and a fixed flag saying whether schema problems are corrected
 * before checking. Callers must pair each push with a pop, because popping an empty
 * java.util.Stack throws EmptyStackException.
 */
package com.ellelia.ws.wsdl;

import java.io.IOException;
import java.util.Stack;

import javax.wsdl.Definition;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;

/**
 * Default implementation of {@link WsdlWrapperFactory}.
 * 
 */
public class WsdlWrapperFactoryImpl implements WsdlWrapperFactory {

	private final Stack<WsdlWrapper> contextStack;
	private final boolean fixSchemas;

	/**
	 * Creates a new instance.
	 * 
	 * @param fixSchemas
	 *            true if schema warnings and errors are to be corrected
	 */
	public WsdlWrapperFactoryImpl(boolean fixSchemas) {
		this.fixSchemas = fixSchemas;
		contextStack = new Stack<>();
	}

	// implements WsdlWrapperFactory

	public WsdlWrapper createWsdlWrapper(Definition definition,
			XMLGrammarPoolImpl grammarPool, XMLEntityResolver entityResolver,
			WsdlErrorHandler errorHandler) throws IOException {
		// Passing this gives every new wrapper access to the shared context stack and the
		// fixSchemas flag.
		return new WsdlWrapper(definition, grammarPool, entityResolver,
				errorHandler, this);
	}

	public void pushContext(WsdlWrapper context) {
		contextStack.push(context);
	}

	public WsdlWrapper popContext() {
		return contextStack.pop();
	}

	/**
	 * Returns the live stack rather than a copy, so a caller's changes also affect pushContext and
	 * popContext.
	 */
	public Stack<WsdlWrapper> getContextStack() {
		return contextStack;
	}

	public boolean fixSchemas() {
		return fixSchemas;
	}
}
