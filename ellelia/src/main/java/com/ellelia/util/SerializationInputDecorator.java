/*
 * Forwarding base for SerializationInput: every method passes its arguments unchanged to the
 * wrapped input and returns that input's result, keeping no state beyond the reference. A subclass
 * overrides only the calls it wants to change and inherits plain delegation for the rest. Because
 * the wrapped object is itself a SerializationInput, decorators can be stacked over a
 * SerializationInputAdapter or over each other, and each layer sees calls in the order the outer
 * caller makes them.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Collection;

public class SerializationInputDecorator implements SerializationInput {

	/**
	 * Protected so subclasses can read from or replace the wrapped input; all forwarding goes
	 * through this one reference.
	 */
	protected SerializationInput input;
	
	/**
	 * There is no null check: a null input makes the first forwarded call throw
	 * NullPointerException.
	 */
	public SerializationInputDecorator(SerializationInput input) {
		this.input = input;
	}
	
	/**
	 * Plain delegation with no buffering of its own, so each single-byte read reaches the wrapped
	 * input.
	 */
	public int read() throws IOException {
		return input.read();
	}

	/**
	 * Passes the target object and listener through; this layer neither reads nor sees the
	 * buffered data itself.
	 */
	public void readBufferedObject(ParasoftExternalizable parasoftExte,
			DeserializationListener listener) throws IOException {
		input.readBufferedObject(parasoftExte, listener);
	}
	
	public char readChar(String logFieldName) throws IOException {
		return input.readChar(logFieldName);
	}

	/**
	 * The second argument fills the interface's listSize slot; the name differs, but the value is
	 * forwarded unchanged.
	 */
	public char readChar(String logFieldName, int defaultValue) throws IOException {
		return input.readChar(logFieldName, defaultValue);
	}

	/**
	 * readFully and read behave differently in the wrapped layer, and this class keeps whichever
	 * one the caller picked.
	 */
	public void readFully(byte[] b, String logFieldName) throws IOException {
		input.readFully(b, logFieldName);
	}

	public void readFully(byte[] b, int off, int len, String logFieldName)
			throws IOException {
		input.readFully(b, off, len, logFieldName);
	}

	public String readLine() throws IOException {
		return input.readLine();
	}

	public int readUnsignedByte(String logFieldName) throws IOException {
		return input.readUnsignedByte(logFieldName);
	}

	public int readUnsignedShort(String logFieldName) throws IOException {
		return input.readUnsignedShort(logFieldName);
	}

	public int skipBytes(int n) throws IOException {
		return input.skipBytes(n);
	}

	public int available() throws IOException {
		return input.available();
	}

	public void close() throws IOException {
		input.close();
	}

	/**
	 * The label travels down with the byte range, so an inner layer can still use it.
	 */
	public int read(byte[] b, int off, int len, String logFieldName)
			throws IOException {
		return input.read(b, off, len, logFieldName);
	}

	public long skip(long size) throws IOException {
		return input.skip(size);
	}

	/**
	 * Each version read calls the method of the same width on the wrapped input.
	 */
	public byte readByteVersion() throws IOException {
		return input.readByteVersion();
	}

	public String readClassName() throws IOException {
		return input.readClassName();
	}

	/**
	 * Bracket calls are forwarded even when the inner layer ignores them, so an inner decorator
	 * that tracks structure still receives every start and end.
	 */
	public void startClass() throws IOException {
		input.startClass();
	}

	public void endClass() throws IOException {
		input.endClass();
	}

	public int startList(String logFieldName) throws IOException {
		return input.startList(logFieldName);
	}

	/**
	 * sizeEncoding is passed through; the adapter ignores it.
	 */
	public int startList(String logFieldName, int sizeEncoding)
			throws IOException {
		return input.startList(logFieldName, sizeEncoding);
	}

	public void endList() throws IOException {
		input.endList();
	}

	/**
	 * No throws clause here because the interface declares none for this call.
	 */
	public void prepareForListItem() {
		input.prepareForListItem();
	}

	public int readIntVersion() throws IOException {
		return input.readIntVersion();
	}

	public short readShortVersion() throws IOException {
		return input.readShortVersion();
	}

	public String readStringVersion() throws IOException {
		return input.readStringVersion();
	}

	/**
	 * The reads below forward the label and any overload-selecting second argument, so the wrapped
	 * input resolves the same overload the caller chose.
	 */
	public int read(byte[] b, String logFieldName) throws IOException {
		return input.read(b, logFieldName);
	}

	public boolean readBoolean(String logFieldName) throws IOException {
		return input.readBoolean(logFieldName);
	}

	public boolean readBoolean(String logFieldName, boolean dummy)
			throws IOException {
		return input.readBoolean(logFieldName,dummy);
	}

	public byte readByte(String logFieldName) throws IOException {
		return input.readByte(logFieldName);
	}

	public byte readByte(String logFieldName, int dummy) throws IOException {
		return input.readByte(logFieldName, dummy);
	}

	public double readDouble(String logFieldName) throws IOException {
		return input.readDouble(logFieldName);
	}

	public double readDouble(String logFieldName, double dummy)
			throws IOException {
		return input.readDouble(logFieldName, dummy);
	}

	public String readEncryptedString(String logFieldName) throws IOException {
		return input.readEncryptedString(logFieldName);
	}

	public String readEncryptedString(String logFieldName, String dummy)
			throws IOException {
		return input.readEncryptedString(logFieldName, dummy);
	}

	public float readFloat(String logFieldName) throws IOException {
		return input.readFloat(logFieldName);
	}

	public float readFloat(String logFieldName, float dummy) throws IOException {
		return input.readFloat(logFieldName, dummy);
	}

	public int readInt(String logFieldName) throws IOException {
		return input.readInt(logFieldName);
	}

	public int readInt(String logFieldName, int dummy) throws IOException {
		return input.readInt(logFieldName, dummy);
	}

	public long readLong(String logFieldName) throws IOException {
		return input.readLong(logFieldName);
	}

	public long readLong(String logFieldName, long dummy) throws IOException {
		return input.readLong(logFieldName, dummy);
	}

	public String readLongString(String logFieldName) throws IOException {
		return input.readLongString(logFieldName);
	}

	public String readLongString(String logFieldName, String dummy)
			throws IOException {
		return input.readLongString(logFieldName, dummy);
	}

	/**
	 * ClassNotFoundException from the inner layer propagates unchanged.
	 */
	public Object readObject(String logFieldName) throws IOException,
			ClassNotFoundException {
		return input.readObject(logFieldName);
	}

	public short readShort(String logFieldName) throws IOException {
		return input.readShort(logFieldName);
	}

	public short readShort(String logFieldName, int dummy) throws IOException {
		return input.readShort(logFieldName, dummy);
	}

	public String readString(String logFieldName) throws IOException {
		return input.readString(logFieldName);
	}

	public String readString(String logFieldName, String dummy)
			throws IOException {
		return input.readString(logFieldName, dummy);
	}

	/**
	 * Collection forms let the inner layer append straight into the caller's retList; nothing is
	 * copied here.
	 */
	public void readString(String logFieldName, Collection<String> retList)
			throws IOException {
		input.readString(logFieldName, retList);
	}

	/**
	 * estimatedSize is forwarded, leaving any use of it to the wrapped input.
	 */
	public void readString(String logFieldName, Collection<String> retList,
			int estimatedSize) throws IOException {
		input.readString(logFieldName, retList, estimatedSize);
	}

	public void readString(String logFieldName, String dummy,
			Collection<String> retList) throws IOException {
		input.readString(logFieldName, dummy, retList);
	}

	public void readString(String logFieldName, String dummy,
			Collection<String> retList, int estimatedSize) throws IOException {
		input.readString(logFieldName, dummy, retList, estimatedSize);
	}

	/**
	 * The encoding flag is forwarded as given; the wrapped input decides the default for forms
	 * without it, which in the adapter is false.
	 */
	public String readUTF(String logFieldName, boolean encoding)
			throws IOException {
		return input.readUTF(logFieldName, encoding);
	}

	public String readUTF(String logFieldName, boolean encoding, String dummy)
			throws IOException {
		return input.readUTF(logFieldName, encoding, dummy);
	}

	/**
	 * Forms without encoding are forwarded as they are rather than mapped to the encoding form, so
	 * a subclass that overrides only the encoding form does not intercept these.
	 */
	public String readUTF(String logFieldName) throws IOException {
		return input.readUTF(logFieldName);
	}

	public String readUTF(String logFieldName, String dummy) throws IOException {
		return input.readUTF(logFieldName, dummy);
	}

	public void readUTF(String logFieldName, Collection<String> retList)
			throws IOException {
		input.readUTF(logFieldName, retList);
	}

	/**
	 * defaultListSize fills the interface's estimatedSize slot and is forwarded unchanged.
	 */
	public void readUTF(String logFieldName, Collection<String> retList,
			int defaultListSize) throws IOException {
		input.readUTF(logFieldName, retList, defaultListSize);
	}

	public void readUTF(String logFieldName, String dummy,
			Collection<String> retList) throws IOException {
		input.readUTF(logFieldName, dummy, retList);
	}

	public void readUTF(String logFieldName, String dummy,
			Collection<String> retList, int defaultListSize) throws IOException {
		input.readUTF(logFieldName, dummy, retList, defaultListSize);
	}

	/**
	 * Each readUTF variant maps one to one onto the wrapped input's variant with the same
	 * parameters.
	 */
	public void readUTF(String logFieldName, boolean encoding,
			Collection<String> retList) throws IOException {
		input.readUTF(logFieldName, encoding, retList);
	}

	public void readUTF(String logFieldName, boolean encoding,
			Collection<String> retList, int defaultListSize) throws IOException {
		input.readUTF(logFieldName, encoding, retList, defaultListSize);
	}

	public void readUTF(String logFieldName, boolean encoding, String dummy,
			Collection<String> retList) throws IOException {
		input.readUTF(logFieldName, encoding, dummy, retList);
	}

	/**
	 * Widest overload: label, encoding, dummy, target list and list size all pass through.
	 */
	public void readUTF(String logFieldName, boolean encoding, String dummy,
			Collection<String> retList, int defaultListSize) throws IOException {
		input.readUTF(logFieldName, encoding, dummy, retList, defaultListSize);
	}

}
