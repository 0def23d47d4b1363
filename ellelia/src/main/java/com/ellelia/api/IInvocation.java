package com.ellelia.api;

/**
 * Trace of one service call: its request and response messages, transport and execution time.
 */
public interface IInvocation {

    /**
     * getTransport returns one of these codes, with 0 meaning the transport could not be
     * determined. Compare against the constants, not literal numbers.
     */
    public static final int TRANSPORT_UNKNOWN = 0;
    public static final int TRANSPORT_HTTP = 1;
    public static final int TRANSPORT_JMS = 2;
    
    /**
     * Returns the transport type used as one of the above: TRANSPORT_UNKNOWN, TRANSPORT_HTTP or TRANSPORT_JMS.
     * 
     * @return The transport type.
     */
    int getTransport();
    
    /**
     * Returns the version of the transport used, such as 1.0 or 1.1 for the HTTP protocol, and
     * 1.0 or 1.1 depending on the JMS version for JMS: 1.0 for JMS 1.0 or 1.1 for JMS 1.1.
     * If unknown, returns -1.0.
     * 
     * @return The version of the transport used or -1.0.
     */
    float getTransportVersion();
    
    /**
     * Returns the trace of the performed request.
     * 
     * @return The request to the server.
     */
    ITracedMessage getRequestMessage();
    
    /**
     * Returns the trace of the response from the web service.
     * 
     * @return The response trace.
     */
    ITracedMessage getResponseMessage();
    
    /**
     * Returns the time spent to perform the request.
     *  
     * @return The time to complete the request.
     */
    long getExecutionTime();
    
    /**
     * Returns the WSDL URL.
     * 
     * @return The WSDL URL.
     */
    String getWsdlUrl();

}
