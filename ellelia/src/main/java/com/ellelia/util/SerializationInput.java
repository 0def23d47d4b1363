/*
 * Read-side contract for custom deserialization, modelled on ObjectInput and DataInput but with a
 * field-name label on most reads, versioning reads, and bracket calls around classes and lists.
 * SerializationInputAdapter implements it directly over an ObjectInput.
 * SerializationInputDecorator forwards every call to another SerializationInput so subclasses can
 * change selected ones, and SerializationInputCreator builds an instance from an InputStream. Many
 * reads come in pairs whose extra argument only selects a different overload; the adapter ignores
 * both those extra values and the labels.
 */
package com.ellelia.util;

import java.io.IOException;
import java.util.Collection;

public interface SerializationInput {

	// ObjectInput methods that we support
	public int available() throws IOException;
    public void close() throws IOException;
    /**
     * The label names the field being read; the adapter discards it and the decorator passes it
     * on.
     */
    public int read(byte[] buf, int off, int len, String logFieldName) throws IOException;
    public long skip(long numBytes) throws IOException;

	/**
	 * The adapter hands the target object and the listener to SerializationUtil.readBufferedObject
	 * on its stream.
	 */
	public void readBufferedObject(ParasoftExternalizable parasoftExte,
									DeserializationListener listener) throws IOException;
	
    // DataInput methods
	public char readChar(String logFieldName) throws IOException;
	/**
	 * listSize is extra context for implementations; the adapter still reads a single char.
	 */
	public char readChar(String logFieldName, int listSize) throws IOException;
	public void readFully(byte[] data, String logFieldName) throws IOException;
	public int read() throws IOException;
	public void readFully(byte[] b, int off, int len, String logFieldName) throws IOException;
    public String readLine() throws IOException;
    public int readUnsignedByte(String logFieldName) throws IOException;
    public int readUnsignedShort(String logFieldName) throws IOException;
    public int skipBytes(int n) throws IOException;
    
    // helper methods for versioning
    public byte readByteVersion() throws IOException;
    public String readClassName() throws IOException;
	/**
	 * startClass/endClass and startList/endList bracket nested data; the adapter makes startClass,
	 * endClass and endList no-ops.
	 */
	public void startClass() throws IOException;
	public void endClass() throws IOException;
	/**
	 * Returns the number of list elements; in the adapter it comes from
	 * SerializationUtil.startList.
	 */
	public int startList(String logFieldName) throws IOException;
	/**
	 * The extra int is passed through by the decorator and ignored by the adapter.
	 */
	public int startList(String logFieldName, int sizeEncoding) throws IOException;
	public void endList() throws IOException;
	/**
	 * Unlike the other bracket calls it declares no IOException, so it cannot report a checked
	 * read failure.
	 */
	public void prepareForListItem();
    public int readIntVersion() throws IOException;
    public short readShortVersion() throws IOException;
    public String readStringVersion() throws IOException;
    
    // main methods that we do support
    public int read(byte[] b, String logFieldName) throws IOException;
	public boolean readBoolean(String logFieldName) throws IOException;
	/**
	 * The typed second argument only selects a separate overload; the adapter reads exactly as the
	 * one-argument form and the decorator forwards the value.
	 */
	public boolean readBoolean(String logFieldName, boolean dummy) throws IOException;
	public byte readByte(String logFieldName) throws IOException;
	public byte readByte(String logFieldName, int dummy) throws IOException;
	public double readDouble(String logFieldName) throws IOException;
	public double readDouble(String logFieldName, double dummy) throws IOException;
	public String readEncryptedString(String logFieldName) throws IOException;
	public String readEncryptedString(String logFieldName, String dummy) throws IOException;
	public float readFloat(String logFieldName) throws IOException;
	public float readFloat(String logFieldName, float dummy) throws IOException;
	public int readInt(String logFieldName) throws IOException;
	public int readInt(String logFieldName, int dummy) throws IOException;
	public long readLong(String logFieldName) throws IOException;
	public long readLong(String logFieldName, long dummy) throws IOException;
	public String readLongString(String logFieldName) throws IOException;
	public String readLongString(String logFieldName, String dummy) throws IOException;
	/**
	 * readObject alone can also fail with ClassNotFoundException.
	 */
	public Object readObject(String logFieldName) throws IOException, ClassNotFoundException;
	public short readShort(String logFieldName) throws IOException;
	public short readShort(String logFieldName, int dummy) throws IOException;
	public String readString(String logFieldName) throws IOException;
	public String readString(String logFieldName, String dummy) throws IOException;
	/**
	 * Collection forms add the strings they read to retList instead of returning one; the adapter
	 * ignores estimatedSize.
	 */
	public void readString(String logFieldName, Collection<String> retList) throws IOException;
	public void readString(String logFieldName, Collection<String> retList, int estimatedSize) throws IOException;
	public void readString(String logFieldName, String dummy, Collection<String> retList) throws IOException;
	public void readString(String logFieldName, String dummy, Collection<String> retList, int estimatedSize) throws IOException;
	public String readUTF(String logFieldName) throws IOException;
	public String readUTF(String logFieldName, String dummy) throws IOException;
	public void readUTF(String logFieldName, Collection<String> retList) throws IOException;
	public void readUTF(String logFieldName, Collection<String> retList, int estimatedSize) throws IOException;
	public void readUTF(String logFieldName, String dummy, Collection<String> retList) throws IOException;
	public void readUTF(String logFieldName, String dummy, Collection<String> retList, int estimatedSize) throws IOException;

	/**
	 * The adapter passes the encoding flag to SerializationUtil.readUTF; its overloads without the
	 * flag use false.
	 */
	public String readUTF(String logFieldName, boolean encoding) throws IOException;
	public String readUTF(String logFieldName, boolean encoding, String dummy) throws IOException;
	public void readUTF(String logFieldName, boolean encoding, Collection<String> retList) throws IOException;
	public void readUTF(String logFieldName, boolean encoding, Collection<String> retList, int estimatedSize) throws IOException;
	public void readUTF(String logFieldName, boolean encoding, String dummy, Collection<String> retList) throws IOException;
	public void readUTF(String logFieldName, boolean encoding, String dummy, Collection<String> retList, int estimatedSize) throws IOException;
}
