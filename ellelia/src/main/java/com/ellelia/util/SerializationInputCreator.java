/*
 * Factory contract that builds a SerializationInput over a raw InputStream and may fail with
 * IOException.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.InputStream;

public interface SerializationInputCreator {

	public SerializationInput createInput(InputStream in) throws IOException;
}
