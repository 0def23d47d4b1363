/*
 * Byte-array output stream that writes its bytes to other outputs straight from its buffer.
 */
package com.ellelia.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

public class PSByteArrayOutputStream extends ByteArrayOutputStream {

	public void writeOn(SerializationOutput out, String name) throws IOException {
		out.write(buf, 0, count, name);
	}

	public void writeOn(DataOutput out) throws IOException {
		out.write(buf, 0, count);
	}

	/**
	 * Returns the internal buffer itself, which may be longer than the data; only the first size()
	 * bytes are valid.
	 */
	public byte[]  getBytes(){
		return buf;
	}

}
