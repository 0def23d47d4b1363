/*
 * Shared constants for WSDL analysis: binding style and use values, wsdl-instance location names,
 * and SOAP version codes.
 */
package com.ellelia.ws.wsdl;

/**
 * Various constants related to analysis of WSDL documents.
 */
public interface WsdlConstants  {
	final static String documentStyle = "document";
	final static String rpcStyle = "rpc";
	final static String literalUse = "literal";
	final static String encodedUse = "encoded";

	// WSDL locations
	final static String NL_URI_WSDL_INSTANCE = "http://www.w3.org/2004/08/wsdl-instance";
	final static String NL_WSDLI = "wsdli";
	/**
	 * Read in the wsdl-instance namespace; the value holds whitespace-separated namespace and
	 * location pairs.
	 */
	final static String NL_WSDL_LOCATION = "wsdlLocation";

	final public static int SOAP11 = 0;
	final public static int SOAP12 = 1;
}
