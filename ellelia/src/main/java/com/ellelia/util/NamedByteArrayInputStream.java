/*
 * Byte-array input stream that also carries a name, which is set at construction and only read
 * back.
 */
package com.ellelia.util;

import java.io.ByteArrayInputStream;

public class NamedByteArrayInputStream extends ByteArrayInputStream {

	private String name;

	public NamedByteArrayInputStream(byte buf[], String name) {
		super(buf);
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
