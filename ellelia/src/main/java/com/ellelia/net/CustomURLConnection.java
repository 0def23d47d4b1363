/*
 * Serves an HTTP response held in memory. Subclasses fill header with the raw header text, status
 * line first, and fill data with the body bytes. getInputStream returns those bytes, but throws
 * FileNotFoundException when no data arrives or the status is 400 or more. When the header says
 * Transfer-Encoding: Chunked and Apache Axis's ChunkedInputStream can be loaded, the bytes are
 * wrapped in it. The header accessors reparse header on every call, splitting on CR and LF
 * characters and skipping blank lines.
 */
package com.ellelia.net;

import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * An easy to subclass URLConnection
 */
public abstract class CustomURLConnection extends HttpURLConnection {
    private static final String NL_CHUNKED = "Chunked";
    private static final String NL_COLON = ":";
    private static final String NL_EOL = "\r\n";
    private static final String NL_CHUNKED_INPUT_STREAM = "org.apache.axis.transport.http.ChunkedInputStream";
    private static final String NL_TRANSFER_ENCODING = "Transfer-Encoding";

    /** the header string, must be populated before the CustomURLConnection is used */
    protected String header = null;

    /** the data string, must be populated before the CustomURLConnection is used */
    protected byte[] data = null;

    public CustomURLConnection(final URL url) {
        super(url);
    }

    /**
     * @return an input stream for reading from the URL that this connection represents
     */
    public java.io.InputStream getInputStream() throws java.io.IOException{
        // connect is called only when no body is present yet; the check is repeated because
        // connect may still leave data null.
        if( this.data == null ) {
            this.connect();
        }

        if( this.data == null ) {
            throw new java.io.FileNotFoundException(this.url.toString());
        } else if ( getResponseCode() >= HTTP_BAD_REQUEST ) {
            throw new java.io.FileNotFoundException(this.url.toString());
        }
        
        
        // Any reflection failure is swallowed and the raw bytes are returned, so chunked decoding
        // only happens when the Axis class is on the class path.
        if ( this.header != null &&  StringUtil.equalsIgnoreCase(getHeaderField(NL_TRANSFER_ENCODING), NL_CHUNKED) ) {
            //try to build an Axis ChunkedInputStream over the data and return it
            try {
                Class cls = Class.forName(NL_CHUNKED_INPUT_STREAM);
                Constructor constructor = cls.getConstructor(new Class[] {InputStream.class});
                return (InputStream) constructor.newInstance(new Object[] {new ByteArrayInputStream( this.data )});
            } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            }
        }

        return new ByteArrayInputStream( this.data );
    }

    public String getHeaderField(final String key) {
        return getHeaderField( key, this.header );
    }

    /**
     * Lines are counted from 0, so index 0 is the status line. A line without a colon is returned
     * whole; otherwise the value starts two characters after the colon, skipping the colon and one
     * space. Past the last line the result is null.
     */
    public String getHeaderField( final int idx ) {
        final StringTokenizer st = new StringTokenizer(this.header, NL_EOL);
        int ct = 0;

        while( st.hasMoreTokens() ) {
            final String token = st.nextToken();

            if( ct == idx ) {
                final int i = token.indexOf(NL_COLON);

                if( i < 0  || ( i + 2 ) > token.length() ) {
                    return token;
                } else {
                    return token.substring(i + 2);
                }
            }

            ct++;
        }

        return null;
    }

    public String getHeaderFieldKey( final int idx ) {
        final StringTokenizer st = new StringTokenizer(this.header, NL_EOL);
        int ct = 0;

        while( st.hasMoreTokens() ) {
            final String token = st.nextToken();

            if( ct == idx ) {
                final int i = token.indexOf(NL_COLON);

                if( i < 0  ) {
                    return null;
                } else {
                    return token.substring(0, i);
                }
            }

            ct++;
        }

        return null;
    }

    /**
     * Each value is a plain string, and a repeated key keeps only its last value. Lines with no
     * colon, such as the status line, are left out.
     */
    public Map getHeaderFields() {
        final Map map = new HashMap();
        final StringTokenizer st = new StringTokenizer(this.header, NL_EOL);

        while( st.hasMoreTokens() ) {
            final String token = st.nextToken();

            final int i = token.indexOf(NL_COLON);

            if( i > -1 && i + 2 <= token.length() ) {
                map.put(token.substring(0, i), token.substring(i + 2));
            }
        }

        return map;
    }

    public int getResponseCode() {
        final String resp = getHeaderField(0);

        if( resp != null ) {
            try {
                int begin = resp.indexOf( ' ' );
                if( begin > -1 ) {
                    while( resp.charAt( begin ) == ' ' ) {
                        begin ++;
                    }
                    final int end = begin + 3;
                    if( end <= resp.length() ) {
                        return Integer.parseInt( resp.substring( begin, end ) );
                    }
                }
            } catch( final NumberFormatException e ) {
                // not a numeric status code, report -1
            }
        }

        return -1;
    }
    

    /**
     * Keys match ignoring case, and the first matching line wins. "X: " yields an empty value,
     * while "X:" is skipped because nothing follows the colon.
     */
    public static String getHeaderField(final String key, String header ) {
        final StringTokenizer st = new StringTokenizer(header, NL_EOL);

        while( st.hasMoreTokens() ) {
            final String token = st.nextToken();

            final int idx = token.indexOf(NL_COLON);

			if (idx >= 0 && (idx + 2) <= token.length()) {
                if( StringUtil.equalsIgnoreCase( token.substring( 0, idx), key ) ) {
                    return token.substring( idx + 2 );
                }
            }
        }

        return null;
    }

}
