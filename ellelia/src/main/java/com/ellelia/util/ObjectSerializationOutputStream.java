/*
 * SerializationOutputAdapter over a standard ObjectOutputStream.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Delegates to an ObjectOutputStream
 */
public class ObjectSerializationOutputStream extends SerializationOutputAdapter {

	public ObjectSerializationOutputStream(OutputStream stream) throws IOException {
		super(new ObjectOutputStream(stream));
	}

	/**
	 * The cast holds because the constructor wraps an ObjectOutputStream; resetting it discards
	 * the stream's record of objects already written.
	 */
	@Override
	public void reset() throws IOException {
		((ObjectOutputStream) getOutput()).reset();
	}

}
