/*
 * Callback for WSDL problems by severity; Wsdl4jUtil reports a missing Content-Type as a warning.
 */
package com.ellelia.ws.wsdl;

public interface WsdlErrorHandler {

	public static final String NL_WARNING = "Warning: ";
	public static final String NL_FATAL_ERROR = "FatalError: ";

	/**
	 * Condition codes passed to conditionalError when a WSDL has no ports or no bindings.
	 */
	public static final int NO_PORT_DEFINED_CONDITION = 1;
	public static final int NO_BINDINGS_DEFINED_CONDITION = 2;
    	
	public void warning(final WsdlError error);
	public void error(final WsdlError error);
	public void fatalError(final WsdlError error);
    
	public void conditionalError(final WsdlError error, int condition);
    
	public void firewall(final WsdlError error);
	public void logException(final Exception e);
}
