/*
 * Output-side counterpart of the FTP input stream wrapper: closing it closes the session's output
 * stream and then disconnects, logging any IOException instead of throwing it.
 */
package com.ellelia.net;

import com.ellelia.util.AppLogger;
import com.ellelia.util.OutputStreamConnection;

import java.io.IOException;
import java.io.OutputStream;

public class FTPOutputStreamConnection extends OutputStreamConnection {
    FTPConnection ftp;

    public FTPOutputStreamConnection (FTPConnection ftp, OutputStream out) {
	super (out);
	this.ftp = ftp;
    }

    public void close () throws InterruptedException {
	try {
	    if (ftp != null) {
		ftp.closeOutputStream ();
		ftp.disconnect ();
	    }
	} catch (IOException ioe) {
	    AppLogger.logException (ioe);
	} 
	// Once cleared, repeated close calls, such as the one from finalize, do nothing.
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
