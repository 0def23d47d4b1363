/*
 * SerializationInputAdapter over a standard ObjectInputStream. The second constructor instead
 * wraps an ObjectInputStreamWithClassLoader, which resolves classes through the given loader
 * first.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Delegates to an ObjectInputStream.
 */
public class ObjectSerializationInputStream extends SerializationInputAdapter {

	public ObjectSerializationInputStream(InputStream stream) throws IOException {
		super(new ObjectInputStream(stream));
	}

	public ObjectSerializationInputStream(InputStream stream, ClassLoader cl) throws IOException {
		super(new ObjectInputStreamWithClassLoader(stream, cl));
	}

}
