package com.ellelia.util;

import java.io.OutputStream;

/**
 * A <code>NullOutputStream</code> is an <code>OutputStream</code> which ignores all data it gets.
 */
public class NullOutputStream extends OutputStream {
	/**
	 * OutputStream's array writes call write(int) for each byte, so all output is discarded.
	 */
	@Override
	public void write(int b) {
	}
}
