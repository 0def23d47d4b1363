package com.ellelia.ws.wsdl;

import java.io.IOException;
import java.util.Stack;

import javax.wsdl.Definition;

import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.parser.XMLEntityResolver;

/**
 * Interface for classes which will create new WsdlWrappers.
 * 
 */
public interface WsdlWrapperFactory {

	/**
	 * Instantiates a new WsdlWrapper.
	 * 
	 * @param definition
	 *            the definition contained in this wrapper
	 * @param grammarPool
	 *            the grammarPool of schemas contained in this wrapper
	 * @param entityResolver
	 *            the entityResolver for this wrapper
	 * @param errorHandler
	 *            the errorHandler for this wrapper
	 * @return the new WsdlWrapper
	 * @throws IOException
	 *             if an IO error occurs
	 */
	WsdlWrapper createWsdlWrapper(Definition definition,
			XMLGrammarPoolImpl grammarPool, XMLEntityResolver entityResolver,
			WsdlErrorHandler errorHandler) throws IOException;

	/**
	 * Pushes a new WsdlWrapper context.
	 * 
	 * @param context
	 *            the WsdlWrapper for the new context
	 */
	void pushContext(WsdlWrapper context);

	/**
	 * Pops the current WsdlWrapper context.
	 * 
	 * @return the previous WsdlWrapper context
	 */
	WsdlWrapper popContext();

	/**
	 * Returns the context stack.
	 * 
	 * @return the context stack
	 */
	Stack getContextStack();

	/**
	 * Returns true if schema warnings and errors are to be corrected before these schemas are
	 * checked for correctness.
	 * 
	 * @return true if schema warnings and errors are to be corrected
	 */
	boolean fixSchemas();
}
