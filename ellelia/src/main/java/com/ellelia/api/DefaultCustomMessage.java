/*
 * Holds a message body as a string together with a header map supplied by the caller, and lets the
 * body be read or replaced as text or as bytes. Byte conversion in both directions uses the
 * current charset, which starts as UTF-8, so setCharacterEncoding must be called before
 * setBodyBytes or getBodyBytes for it to take effect. The header map is kept as given, and the
 * header methods return null or do nothing when it is null.
 */
package com.ellelia.api;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

public class DefaultCustomMessage<T> implements ICustomMessage<T> {
    
    /* NL: Start --------------------------------------------------------- */
    
    private static final String NL_DEFAULT_CHARSET = "UTF-8";
    private static final String NL_DEFAULT_MIME_TYPE = "text/xml";
    private static final String NL_CARRIAGE_RETURN = "\r\n";
    
    /* NL: End ----------------------------------------------------------- */
    
    private String content;
    /**
     * Belongs to the caller: setHeader writes into the caller's own map, and a null map leaves the
     * message without headers.
     */
    private Map<String, T> properties = null;
    private String contentMimeType;
    private String charset;
    
    public DefaultCustomMessage(String bodyContent, Map<String, T> headers) {
        this.content = bodyContent;
        this.properties = headers;
        
        // defaults
        this.contentMimeType = NL_DEFAULT_MIME_TYPE;
        this.charset = NL_DEFAULT_CHARSET;
    }
    
    /**
     * {@inheritDoc}
     */
    public byte[] getBodyBytes() {
        try {
            // Encodes with the current charset; if that charset name is unsupported, falls back to
            // the platform default instead of throwing.
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return content.getBytes();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public String getBodyString() {
        return content;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getContentType() {
        return contentMimeType;
    }
    
    /**
     * {@inheritDoc}
     */
    public T getHeaderField(String name) {
        if (properties == null) {
            return null;
        }
        return properties.get(name);
    }
    
    /**
     * {@inheritDoc}
     */
    public Collection<String> getHeaderNames() {
        if (properties == null) {
            return null;
        }
        // Returns the map's live key view, so later changes to the map show through it.
        return properties.keySet();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getHeaders() {
        if (properties == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Joins entries as name, colon, space and value, separated by CRLF, in the map's iteration
        // order; for example, {a=1, b=2} gives "a: 1", CRLF, "b: 2".
        for (Map.Entry<String, T> entry : properties.entrySet()) {
            if (sb.length() > 0) {
                sb.append(NL_CARRIAGE_RETURN);
            }
            // A null key drops the name prefix so only the value is written; a null value is
            // appended as the text null.
            if (entry.getKey() != null) {
                sb.append(entry.getKey());
                sb.append(": ");
            }
            T value = entry.getValue();
            sb.append(value);
        }
        return sb.toString();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getCharacterEncoding() {
        return charset;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setBodyBytes(byte[] contentBytes) {
        try { 
            // Decodes with the current charset, falling back to the platform default if that
            // charset name is unsupported.
            this.content = new String(contentBytes, charset);
        } catch (UnsupportedEncodingException e) {
            this.content = new String(contentBytes);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setBodyString(String content) {
        this.content = content;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setCharacterEncoding(String charset) {
        this.charset = charset;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setContentType(String mimeType) {
        this.contentMimeType = mimeType;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setHeader(String key, T value) {
        // Silently ignored when the message was built with null headers.
        if (properties != null) {
            properties.put(key, value);
        }
    }
    
    /**
     * Returns the headers as a map.
     * 
     * @return The headers represented as a map
     */
    protected Map<String, T> getHeadersMap() {
        // Returns the same map passed to the constructor, not a copy.
        return this.properties;
    }
    
}
