/*
 * Declares how connections are opened for a URL, either plain or as a POST request, each
 * optionally with a raw Hashtable of extra headers, and how request properties and cookies are
 * applied to an open handle.
 */
package com.ellelia.net;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

public interface URLOpener {

    /**
     * Header name and value strings for advertising compressed response encodings, gzip or
     * deflate.
     */
    public static final String NL_ACCEPT_ENCODING = "Accept-Encoding";
    
    public static final String NL_GZIP = "gzip";
    
    public static final String NL_DEFLATE = "deflate";

    public URLConnectionHandle openConnection(URL url) throws IOException,
        InterruptedException;

    public URLConnectionHandle openPostConnection(URL url, byte[] request)
        throws IOException, InterruptedException;

    public void setRequestProperties(URLConnectionHandle connection);

    public URLConnectionHandle openPostConnection(URL url, byte[] request, Hashtable headers)
        throws IOException, InterruptedException;

    public URLConnectionHandle openConnection(URL url, Hashtable headers)
        throws IOException, InterruptedException;

    public void setRequestProperties(URLConnectionHandle handle, Hashtable headers);

    public void addCookies(URLConnectionHandle handle);

    public boolean isRestricted(URL url);

}
