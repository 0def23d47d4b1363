/*
 * Ties an input stream to the FTP session that produced it, so closing the stream also ends that
 * transfer and disconnects the session, with any IOException logged rather than thrown; finalize
 * calls close as a fallback.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;

import java.io.IOException;
import java.io.InputStream;

public class FTPInputStreamConnection extends InputStreamConnection {
    FTPConnection ftp;

    public FTPInputStreamConnection (FTPConnection ftp, InputStream in) {
	super (in);
	this.ftp = ftp;
    }

    public FTPInputStreamConnection (FTPConnection ftp, InputStream in, String encoding) {
        super (in, encoding);
	this.ftp = ftp;
    }

    public void close () throws InterruptedException {
	try {
	    if (ftp != null) {
		ftp.closeInputStream ();
		ftp.disconnect ();
	    }
	} catch (IOException ioe) {
	    AppLogger.logException (ioe);
	} 
	// Clearing the reference makes any later close, including the one from finalize, do nothing.
	ftp = null;
    }

    protected void finalize() throws Throwable {
	try {
	    close();
	} finally {
	    super.finalize();
	}

    } // finalize
}
