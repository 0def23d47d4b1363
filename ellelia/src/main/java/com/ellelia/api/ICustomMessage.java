package com.ellelia.api;

import java.util.Collection;

/**
 * A message with a string body, headers whose values are of type T, a content type and a charset.
 * The string and byte forms are two views of one body, converted with the character encoding. Set
 * the encoding before setting bytes, because the conversion uses the charset in effect at that
 * call. getHeaders returns null when there are no headers, so check before splitting it on CRLF.
 */
public interface ICustomMessage<T> {
    
    /**
     * Returns the body of the message as string.
     * 
     * @return The body of the message.
     */
    public String getBodyString();
    
    /**
     * Sets the body of the message as string.
     * 
     * @param content
     *            The content to set as the body of the message.
     */
    public void setBodyString(String content);
    
    /**
     * Returns the body of the message as bytes.
     * 
     * @return The body of the message as a byte array.
     */
    public byte[] getBodyBytes();
    
    /**
     * Sets the body of the message as bytes.
     * 
     * @param contentBytes
     *            The content represented as a byte array.
     */
    public void setBodyBytes(byte[] contentBytes);
    
    /**
     * Gets the headers as a String in the format headerName: headerValue. If
     * more than one header is present they are separated using a carriage
     * return and line feed.
     * 
     * @return the headers or null if there are none.
     */
    public String getHeaders();
    
    /**
     * Returns the value of the Header Name String argument.
     * 
     * @param name The name of the header to return.
     * 
     * @return The value of the header. Use getHeaders() to obtain the complete list of headers
     * so that you can pass a valid header name.
     */
    public T getHeaderField(String name);
    
    /**
     * Returns the headers as a collection.
     * 
     * @return A collection of Strings containing the header names.
     */
    public Collection<String> getHeaderNames();
    
    /**
     * Sets the value for a header.
     * If the header exists, it updates the value.
     * 
     * @param key The name of the header.
     * @param value The value of the header.
     */
    public void setHeader(String key, T value);
    
    /**
     * Returns the content mime type for the message.
     * 
     * @return The content mime type.
     */
    public String getContentType();
    
    /**
     * Sets the content mime type for the message.
     * 
     * @param mimeType The mime type to use.
     */
    public void setContentType(String mimeType);
    
    /**
     * Returns the charset of the message or the default charset if not specified.
     * 
     * @return The charset to be used. Not null.
     */
    public String getCharacterEncoding();
    
    /**
     * Sets the character encoding that will be used when setting the body content.
     * 
     * @param charset The name of the charset value to use. Must not be null or empty.
     */
    public void setCharacterEncoding(String charset);
    
}
