/*
 * Turns a raw HTTP request string into a call to the abstract processRequest and writes an
 * HTTP/1.1 reply to the socket. process takes the path from the first line. handleRequest then
 * separates a POST body, gathers the header lines, and may hold back a short POST. It writes
 * status, headers and the result of processRequest, or calls internalServerError when that result
 * is null. Serialization puts a one-byte version ahead of the parent class's state.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Simple HTTP server implementation for sending headers back and parsing
 * incoming urls.
 */
public abstract class DefaultHttpServer extends HttpServer {
    private static final String NL_POST = "POST";
    private static final String NL_HTTP = "HTTP";
    private static final String NL_COULD_NOT_EXTRACT_BODY = "could not extract the body from the request";
    private static final String NL_COULD_NOT_EXTRACT_HEADER = "could not extract the HTTP header from the request";
    private static final String NL_CONTENT_LENGTH = "Content-Length";
    private static final String NL_CONTENT_TYPE = "Content-Type";
    private static final String NL_DATE = "Date";
    private static final String NL_SERVER = "Server";
    private static final String NL_TEXT_HTML = "text/html";
    private static final String NL_CODE = "Code";
	private static final String NL_CHARSET = "charset";
    private static final String NL_HTTP_1_1 = "HTTP/1.1 ";
    private static final String NL_HTTP_1_1_200_OK = "HTTP/1.1 200 OK";
    
    private static final int VERSION = 1;
    
    public DefaultHttpServer() {
    }
    
    public DefaultHttpServer( final int port ) {
    	super( port );
    }
    
    /**
     * Only another DefaultHttpServer can be equal, and then the parent's test decides; hashCode
     * defers to the parent to stay consistent with this.
     */
    public boolean equals( final Object obj ) {
    	if( !( obj instanceof DefaultHttpServer ) ) {
    		return false;
    	}
    	return super.equals( obj );
    }
    
    public int hashCode() {
    	return super.hashCode();
    }
    
    protected boolean process(String req, Socket socket, final boolean force) throws IOException {
        final boolean isPost;

        // Four characters or fewer can't hold a method and a path, so the request is rejected with
        // false.
        if (req.length() <= 4) {
            return false;
        }

        isPost = req.startsWith(NL_POST);
        // Drops the first four characters, which covers "GET " and "POST". For "POST /a HTTP/1.1"
        // the tokenizer skips the leftover space and the path is "/a". If the first token is
        // already the protocol, "/" is used.
        final StringTokenizer tokenizer = new StringTokenizer(req.substring(4));
        String url = tokenizer.nextToken();
        if (url.startsWith(NL_HTTP)) {
            url = "/";
        }

        return handleRequest(req, isPost, url, socket, force);
    }

    protected boolean handleRequest(String request, boolean isPost, String url, Socket socket) throws
        IOException {
        return handleRequest(request, isPost, url, socket, true);
    }

    protected boolean handleRequest(String request, boolean isPost, String url, Socket socket, final boolean force) throws
        IOException {
        String body = null;
        String header = request;
        String nl = "\r\n";

        // The first blank line splits header from body. A CRLF pair is preferred; a bare LF pair
        // is tried only when no CRLF pair exists, and then nl becomes "\n" and also splits the
        // header lines. For "POST / HTTP/1.1\r\nContent-Length: 3\r\n\r\nabc" the body is "abc".
        if (isPost) {
            int idx = request.indexOf("\r\n\r\n");
            if (idx == -1) {
                idx = request.indexOf("\n\n");
                nl = "\n";
            } else {
                nl = "\r\n";
            }
            if (idx >= 0) {
                body = request.substring(idx + nl.length() + nl.length());
                header = request.substring(0, idx);
            }

            if (body == null) {
                AppLogger.showMessage(NL_COULD_NOT_EXTRACT_BODY);
                return false;
            }

            if (header == null) {
                AppLogger.showMessage(NL_COULD_NOT_EXTRACT_HEADER);
                return false;
            }
        }

        // Names are keyed exactly as sent, case included. Each name maps to a String[], and a
        // repeated name gets a copy one element longer with the new value last, so arrival order
        // is kept. Lines without ": " are not stored.
        Hashtable props = new Hashtable();
        StringTokenizer st = new StringTokenizer(header, nl);
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            int col = token.indexOf(": ");

            // there must be a colon within the line...
            if (col >= 0) {
                String key = token.substring(0, col);
                String value = token.substring(col + 2);
                String[] val = (String[]) props.get(key);
                if (val == null) {
                    props.put(key, new String[] {value});
                    continue;
                }
        
                String[] tmp = new String[val.length + 1];
                for (int i = 0; i < val.length; i++) {
                    tmp[i] = val[i];
                }
                tmp[val.length] = value;
                props.put(key, tmp);
            }
        }

        // With force false, a POST whose Content-Length exceeds the body's length in characters
        // returns false without a reply; for example, Content-Length: 10 with body "abc". A
        // missing or non-numeric length lets the request proceed.
        if( !force && isPost ) {
        	//check that the content length matches what is in the body
        	final String[] contentLength = (String[])props.get( NL_CONTENT_LENGTH );
        	if( contentLength != null && contentLength.length > 0 ) {
        		try {
        			final int len = Integer.parseInt( contentLength[0] );
        			if( len > 0 && body != null && body.length() < len ) {
        				return false;
        			}
        		} catch( final NumberFormatException e ) {
        			//ignore, we don't care enough to make the request happen
        		}
        	}
        }
        
        
        // These defaults may be changed through the same table by processRequest, which may also
        // store an Integer under "Code" to choose the status.
        Hashtable response = new Hashtable();
        response.put(NL_DATE, new Date());
        response.put(NL_SERVER, getServerName());
        response.put(NL_CONTENT_TYPE, NL_TEXT_HTML);

        Object obj = processRequest(url, props, body, isPost, response, socket);
        if (obj != null) {
            StringBuffer res = new StringBuffer();

            Object code = response.get(NL_CODE);
            // The Code entry is removed once used so it isn't sent as a header line; without an
            // Integer the status is 200 OK.
            if ((code != null) && ( code instanceof Integer)) {
                int sc = ( (Integer) code).intValue();
                res.append(NL_HTTP_1_1 + sc + " " + getDescription(sc) + "\r\n");
                response.remove(NL_CODE);
            } else {
                res.append(NL_HTTP_1_1_200_OK + "\r\n");
            }

            // A String[] value gives one line per element, and other non-null values use toString.
            // Hashtable enumeration order is unspecified, so header order can vary.
            Enumeration en = response.keys();
            while (en.hasMoreElements()) {
                String key = (String) en.nextElement();
                Object theValue = response.get(key);
                if (theValue instanceof String[]) {
                    String[] val = (String[]) theValue;
                    for (int i = 0; i < val.length; i++) {
                        res.append(key + ": " + val[i] + "\r\n");
                    }
                } else if (theValue != null){
                    res.append(key + ": " + theValue.toString() + "\r\n");
                }
            }
            res.append("\r\n");

            OutputStream lout = null;
            try {
                lout = new BufferedOutputStream(socket.getOutputStream());
                log(res.toString());
                lout.write(res.toString().getBytes());
                
                if (obj instanceof byte[]) {
                    lout.write((byte[]) obj);
                } else if (obj instanceof String) {
                    // The charset is found by skipping the seven letters of "charset" and taking
                    // the next token between '=' and spaces, with quotes blanked and trimmed. So
                    // 'text/html; charset="UTF-8"' gives UTF-8. Without a charset the platform
                    // default is used, and results of other types send headers only.
                    String enc = null;
                    String contentType = (String) response.get(NL_CONTENT_TYPE);
                    if (contentType != null) {
                        int idx = contentType.indexOf(NL_CHARSET);
                        if (idx >= 0) {
                            StringTokenizer st1 = new StringTokenizer(contentType.substring(idx + 7), "= ");
                            if (st1.hasMoreTokens()) {
                                enc = st1.nextToken().replace('"', ' ').trim();
                            }
                        }
                    }
                    
                    OutputStreamWriter osw = null;
                    try {
                        
                        if (enc == null) {
                            osw = new OutputStreamWriter(lout);
                        } else {
                            osw = new OutputStreamWriter(lout, enc);
                        }
                        osw.write((String) obj);    
                    } finally {
                        if (osw != null) {
                            osw.close();
                        }
                    }
                }
            } finally {
                if (lout != null) {
                    lout.close();
                }
            }
            return true;
        }

        // Reached only when processRequest returns null; the result of internalServerError becomes
        // the return value.
        return internalServerError(socket);
    }

    protected abstract Object processRequest(String url, Hashtable props,
                                             String body, boolean isPost,
                                             Hashtable response, Socket socket)
        throws IOException;

    /**
     * Checks the version byte written by writeExternal, refusing any newer than VERSION, before
     * the parent reads its own state.
     */
    protected void defaultHttpServerReadExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        byte version = in.readByteVersion();
        if (version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    protected void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        defaultHttpServerReadExternal(in);
    }

    protected void writeExternal(final SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    /**
     * @return the name of this server, defaults to the class name of this server instance
     */
    protected String getServerName() {
        return getClass().getName();
    }
}
