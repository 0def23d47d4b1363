package com.ellelia.util;

import java.io.OutputStream;

/**
 * Holds an OutputStream to which output can be directed.
 */
public class OutputStreamConnection {

	OutputStream out;

	public OutputStreamConnection(OutputStream o) {
		out = o;
	}

	/**
	 * Leaves the stream open; this method does nothing.
	 */
	public void close() throws InterruptedException {
		// nothing to close
	}

	public OutputStream getStream() {
		return out;
	}
}
