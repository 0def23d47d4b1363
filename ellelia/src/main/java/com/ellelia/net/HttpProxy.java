/*
 * Forwards HTTP requests as a proxy on top of HttpServer: process scans a request's header lines
 * for the target host and optional proxy credentials, then useProxy opens a socket to that host,
 * replays the raw request and relays the response bytes to the client until the remote side closes
 * or stays idle too long. setAuth turns on a required Basic credential, which also takes part in
 * equality and the serialized form. main builds an instance from command-line arguments and starts
 * or stops it.
 */
package com.ellelia.net;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;

public class HttpProxy extends HttpServer {
    private static final int version = 1;

    protected static final int defaultPort = 3000;
    /**
     * Idle limit in milliseconds, used as the remote socket's read timeout and as the polling
     * deadline while the response head is still arriving.
     */
    protected static final long defaultTimeout = 15000;
    /**
     * The whole expected header value, "Basic " plus the Base64 of userid:passwd, compared
     * verbatim with the text after "Proxy-Authorization: ".
     */
    protected String pass = null;
    protected boolean requireAuth = false;

    public HttpProxy () {
	super (defaultPort);
    }

    public HttpProxy (int port) {
	super (port);
    }

    public boolean equals (Object o) {
	if (!(o instanceof HttpProxy)) {
	    return false;
	}
	HttpProxy other = (HttpProxy) o;
	if (Util.equals (pass, other.pass) && (requireAuth == other.requireAuth)
	    && super.equals (o)) {
	    return true;
	}
	return false;
    }

    public int hashCode () {
	if (pass == null) {
	    return 0;
	}
	return pass.hashCode ();
    }

    /**
     * Must run before the server starts; a null userid or passwd leaves the current settings
     * unchanged.
     */
    public void setAuth (String userid, String passwd) throws IOException {
	throwIfRunning ();
	if (userid == null || passwd == null) {
	    return;
	}
	pass = "Basic "
	    + Base64.encode (userid + ":" + passwd);
	requireAuth = true;
    }

    public boolean process (String req, Socket socket, boolean checkApp) throws IOException {
	String next;
	String remoteHost = null;
	int remotePort = -1;
	boolean authorized = false;
	StringTokenizer st = new StringTokenizer (req, "\r\n");
	while (st.hasMoreTokens ()) {
	    next = st.nextToken ();
	    // A CONNECT request met before any Host line is refused as not implemented.
	    if (next.startsWith ("CONNECT ") && remoteHost == null) {
		log (req);
		return notImplemented (socket);
	    }
	    if (next.regionMatches (true, 0, "Host: ", 0, 6)) {
		// Example: "Host: example.org:8080" gives example.org and 8080; with no colon, or a
		// non-numeric port, the port is 80.
		int colon = next.indexOf (":", 6);
		try {
		    remotePort = (colon == -1) ? 80 : Integer.parseInt (next.substring (colon + 1).trim ());
		} catch (NumberFormatException nfe) {
		    remotePort = 80;
		}
		remoteHost = (colon == -1) ? next.substring (6).trim () : next.substring (6, colon).trim ();
		// With authentication required, keep scanning for the credential line; otherwise the host
		// alone ends the scan.
		if (requireAuth && !authorized) {
		    continue;
		}
		break;
	    }
	    // 21 is the length of the header name; a credential with any other value leaves the
	    // request unauthorized.
	    if (next.regionMatches (true, 0, "Proxy-Authorization: ", 0, 21) && next.substring (21).equals (pass)) {
		authorized = true;
		if (remoteHost == null) {
		    continue;
		}
		break;
	    }
	}
	if (remoteHost == null) {
	    return false;
	}
	return useProxy (remoteHost, remotePort, req, socket, authorized);
    }

    /**
     * An unauthorized request gets the proxy-authentication reply before any outbound socket is
     * opened.
     */
    protected boolean useProxy (String remoteHost, int remotePort, String req, Socket socket, boolean authorized) throws IOException {
	Socket s;
	if (requireAuth && !authorized) {
	    return proxyAuthenticationRequired (socket);
	}
	OutputStream lout = new BufferedOutputStream (socket.getOutputStream ());
	s = new Socket (remoteHost, remotePort);
	InputStream in = null;
	OutputStream out = null;
	try {
	    out = s.getOutputStream ();
	    in = s.getInputStream ();
	    s.setSoTimeout ((int) defaultTimeout);
	    out.write (req.getBytes ());
	    int c;
	    StringBuffer header = new StringBuffer ();
	    long start = System.currentTimeMillis ();
	    try {
	    bail:
		while (true) {
		    // While the head is incomplete the loop polls, flushing and sleeping 100 ms, and stops
		    // once no byte has come for defaultTimeout ms since the last one; after the head, read
		    // blocks until data, end of stream or the socket timeout.
		    if (in.available () == 0) {
			// hand on what has come so far while the remote side is idle
			lout.flush ();
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException ie) {
                        }
                    }
                    if (in.available () == 0 && header != null) {
			if (System.currentTimeMillis () - start > defaultTimeout) {
			    break bail;
			}
			continue;
		    }
		    start = System.currentTimeMillis ();
		    c = in.read ();
		    if (c < 0) {
			break;
		    }
		    lout.write (c);
		    if (header != null) {
			header.append ((char) c);
			// The head ends at the first blank line; it is logged once and header becomes null,
			// which switches the loop from polling to blocking reads.
			if (header.toString ().endsWith ("\r\n\r\n")) {
			    log (header.toString ());
			    header = null;
			}
		    }
		}
	    } catch (java.net.SocketTimeoutException ste) {
		// remote side idle longer than the timeout; end the response
	    } catch (java.net.SocketException se) {
		AppLogger.logException (se);
	    }
	} finally {
	    try {
		lout.close ();
	    } catch (IOException ioe) {
		AppLogger.logException (ioe);
	    }
	    try {
		s.close ();
	    } catch (IOException ioe) {
		AppLogger.logException (ioe);
	    }
	    if (in != null) {
		try {
		    in.close ();
		} catch (IOException ioe) {
		    AppLogger.logException (ioe);
		}
	    }
	    if (out != null) {
		try {
		    out.close ();
		} catch (IOException ioe) {
		    AppLogger.logException (ioe);
		}
	    }
	}
	return true;
    }

    /**
     * Arguments are log=FILE, nolog, port=N, auth=USER:PASS and anything starting with stop; an
     * auth value without a colon is ignored, and only a log value other than System.out opens a
     * file writer.
     */
    public static void main (String [] args) throws IOException, NumberFormatException {
	boolean stop = false;
	String user = null;
	String pass = null;
	String logFile = "System.out";
	int port = defaultPort;
	for (int i = 0; i < args.length; i++) {
	    if (args [i].startsWith ("log=")) {
		logFile = args [i].substring (4).trim ();
	    } else if (args [i].equals ("nolog")) {
		logFile = null;
	    } else if (args [i].startsWith ("port=")) {
		port = Integer.parseInt (args [i].substring (5).trim ());
	    } else if (args [i].startsWith ("auth=")) {
		int idx = args [i].indexOf (":");
		if (idx >= 0) {
		    user = args [i].substring (5, idx);
		    pass = args [i].substring (idx + 1);
		}
	    } else if (args [i].startsWith ("stop")) {
		stop = true;
	    }
	}
	FileWriter writer = null;
	HttpProxy server = new HttpProxy (port);
	if (logFile != null && !logFile.equals ("System.out")) {
	    writer = new FileWriter (new File (logFile));
	    server.setLog (writer);
	}
	if (user != null && pass != null) {
	    server.setAuth (user, pass);
	}

	try {
	    if (stop) {
		server.stop ();
	    } else {
		server.start ();
	    }
	} catch (IOException ioe) {
	    if (writer != null) {
		writer.close ();
	    }
	    throw ioe;
	}
    }

    ///////////////////////////////////////////////////////////////////////
    //
    // Serialization
    //
    ///////////////////////////////////////////////////////////////////////
    protected void readExternal(SerializationInput in)
	throws IOException, ClassNotFoundException {
	// Newer versions are rejected before any field is read; the superclass state follows, in the
	// same order writeExternal writes it.
	byte version = in.readByteVersion();
	if (version > HttpProxy.version) {
	    throw new UnsupportedVersion (version);
	}
	super.readExternal(in);
	switch (version) {
	case 1:
	    pass = FileUtil.readUTF (in, "pass");
	    requireAuth = in.readBoolean ("requireAuth", false);
	    break;
	default:
	    throw new UnsupportedVersion(version);
	}
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
	out.writeByteVersion(version);
	super.writeExternal(out);
	FileUtil.writeUTF (out, pass, "pass");
	out.writeBoolean (requireAuth, "requireAuth", false);
    }

} // HttpProxy
