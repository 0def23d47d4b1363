package com.ellelia.api;

/**
 * Represents a request or a response messages and all diagnostic information attached
 * to this request.
 */
public interface ITracedMessage extends ICustomMessage {

    /**
     * Returns the message destination.
     * 
     * @return The message destination.
     */
    String getDestination();
    
    /**
     * Returns the message source.
     * 
     * @return The message source.
     */
    String getSource();
    
    /**
     * Returns the SOAP action from the headers of the trace message.
     * If no SOAP action is available returns null.
     * 
     * @return The SOAP action.
     */
    String getSoapAction();
    
    /**
     * Returns the operation name from the headers of the trace message.
     * If no operation name is available returns null.
     * 
     * @return The operation name.
     */
    String getOperationName();

}
