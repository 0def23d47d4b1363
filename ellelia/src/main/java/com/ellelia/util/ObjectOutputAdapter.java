/*
 * Lets code written against ObjectOutput write through a SerializationOutput. Each call goes to
 * the matching SerializationOutput method with an empty string where that method also takes a
 * name. write(int), flush and close are passed on unchanged.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.ObjectOutput;

/**
 * Adapter to make SerializationOutput behave like ObjectOutput
 */
public class ObjectOutputAdapter implements ObjectOutput {

	/**
	 * Receives every call; the adapter keeps no state of its own.
	 */
	private SerializationOutput out;

	public ObjectOutputAdapter(SerializationOutput out) {
		this.out = out;
	}

	public void close() throws IOException {
		out.close();

	}

	public void flush() throws IOException {
		out.flush();
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	/**
	 * The empty string fills the name that SerializationOutput takes with each value, because
	 * ObjectOutput offers no way to supply one.
	 */
	public void write(byte[] b) throws IOException {
		out.write(b, ""); //$NON-NLS-1$
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len, ""); //$NON-NLS-1$
	}

	public void writeObject(Object obj) throws IOException {
		out.writeObject(obj, ""); //$NON-NLS-1$
	}

	public void writeBoolean(boolean v) throws IOException {
		out.writeBoolean(v, ""); //$NON-NLS-1$

	}

	public void writeByte(int v) throws IOException {
		out.writeByte(v, ""); //$NON-NLS-1$
	}

	public void writeBytes(String s) throws IOException {
		out.writeBytes(s, ""); //$NON-NLS-1$
	}

	public void writeChar(int v) throws IOException {
		out.writeChar(v, ""); //$NON-NLS-1$
	}

	public void writeChars(String s) throws IOException {
		out.writeChars(s, ""); //$NON-NLS-1$
	}

	public void writeDouble(double v) throws IOException {
		out.writeDouble(v, ""); //$NON-NLS-1$
	}

	public void writeFloat(float v) throws IOException {
		out.writeFloat(v, ""); //$NON-NLS-1$
	}

	public void writeInt(int v) throws IOException {
		out.writeInt(v, ""); //$NON-NLS-1$
	}

	public void writeLong(long v) throws IOException {
		out.writeLong(v, ""); //$NON-NLS-1$
	}

	public void writeShort(int v) throws IOException {
		out.writeShort(v, ""); //$NON-NLS-1$
	}

	public void writeUTF(String str) throws IOException {
		out.writeUTF(str, ""); //$NON-NLS-1$
	}

}
