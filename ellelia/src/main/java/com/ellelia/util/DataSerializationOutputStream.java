/*
 * Writes primitives and strings to a DataOutputStream wrapped around the given stream, passing
 * strings, lists and buffered objects to SerializationUtil. No field names or defaults are stored,
 * so every value is written even when it equals its default, and on reading only order identifies
 * a field. startClass records the object's class name for a later writeClassName. The other class,
 * list and buffering hooks write nothing, and reset and writeObject throw
 * UnsupportedOperationException.
 */
package com.ellelia.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public class DataSerializationOutputStream implements SerializationOutput {

    //------------------------------------------------
    // Constructors
    //------------------------------------------------

    public DataSerializationOutputStream(OutputStream out) {
    	this.out = new DataOutputStream(out);
    }

    //------------------------------------------------
    // Implementation
    //------------------------------------------------

	@Override
    public void close() throws IOException {
	    // Closing also closes the wrapped stream; flush pushes buffered bytes through to it.
	    out.close();
    }

	@Override
    public void flush() throws IOException {
	    out.flush();
    }

	@Override
	public void writeBufferedObject(ParasoftExternalizable object)
			throws IOException {
		// SerializationUtil writes the object straight onto the DataOutputStream, not through this
		// class's own methods.
		SerializationUtil.writeBufferedObject(out, object);
	}

	@Override
    public void writeChar(int v, String fieldName) throws IOException {
		// Only the low 16 bits of v are written as two bytes, so 65601 goes out as 65 ('A').
		out.writeChar(v);
    }
	
	@Override
    public void writeChar(int v, String fieldName, int defaultValue) throws IOException {
		out.writeChar(v);
    }
	
	@Override
    public void writeChars(String s, String fieldName) throws IOException {
		// Each char goes out as two bytes with no length prefix, so a reader must know the count
		// in advance.
		out.writeChars(s);
    }

	@Override
	public void reset() throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void write(byte[] b, int off, int len, String fieldName) throws IOException {
		out.write(b, off, len);
	}

	@Override
	public void write(int b) throws IOException {
		// Writes only the low eight bits of b, so 257 goes out as 1.
		out.write(b);
	}

	@Override
	public void writeBytes(String s, String fieldName) throws IOException {
		// Keeps only the low byte of each char, so 0x263A is written as the single byte 0x3A.
		out.writeBytes(s);
	}

	public void writeChar(int v) throws IOException {
		out.writeChar(v);
	}

	@Override
	public void endClass() throws IOException {
		// do nothing
	}
	
	@Override
	public void endList() throws IOException {
		// do nothing
	}

	@Override
	public void startClass(Object object) throws IOException {
		// Only the class name is kept, replacing any earlier one; nothing is written until
		// writeClassName.
		className = object.getClass().getName();
	}

	@Override
	public void startList(String listName, int listSize) throws IOException {
		// SerializationUtil encodes listSize; the items then follow through the ordinary write
		// calls, with no separators, since prepareForListItem writes nothing.
		SerializationUtil.startList(out, listSize);
	}

	@Override
	public void startList(String listName, int listSize, int defaultListSize) throws IOException {
		SerializationUtil.startList(out, listSize);
	}

	@Override
	public void prepareForListItem() {
		// do nothing
	}
	
	@Override
    public void writeByteVersion(int value) throws IOException {
		// Keeps the low eight bits, so a version of 256 is written as 0 and reads back as 0.
		out.writeByte(value);
	}

	@Override
	public void writeClassName() throws IOException {
		// startClass must run first, because className is null until then and
		// DataOutputStream.writeUTF throws NullPointerException on a null string.
		out.writeUTF(className);
	}

	@Override
	public void writeIntVersion(int value) throws IOException {
		out.writeInt(value);
	}

	@Override
	public void writeShortVersion(int value) throws IOException {
		// Only the low 16 bits survive, so 70000 is written as 4464.
		out.writeShort(value);
	}

	@Override
	public void writeStringVersion(String value) throws IOException {
		// DataOutputStream.writeUTF writes a two-byte length and then modified UTF-8, so a version
		// string over 65535 encoded bytes throws UTFDataFormatException.
		out.writeUTF(value);
	}

	@Override
	public void write(byte[] data, String fieldName) throws IOException {
		out.write(data);
	}

	@Override
	public void writeBoolean(boolean value, String fieldName) throws IOException {
		out.writeBoolean(value);
	}

	@Override
	public void writeBoolean(boolean value, String fieldName, boolean defaultValue) throws IOException {
		out.writeBoolean(value);
	}

	@Override
	public void writeByte(int value, String fieldName) throws IOException {
		out.writeByte(value);
	}

	@Override
	public void writeByte(int value, String fieldName, int defaultValue) throws IOException {
		out.writeByte(value);
	}

	@Override
	public void writeDouble(double value, String fieldName) throws IOException {
		out.writeDouble(value);
	}

	@Override
	public void writeDouble(double value, String fieldName, double defaultValue) throws IOException {
		out.writeDouble(value);
	}

	@Override
	public void writeEncryptedString(String value, String fieldName) throws IOException {
		// Encoding is left to SerializationUtil; the defaultValue overload writes the same bytes.
		SerializationUtil.writeEncryptedString(out, value);
	}

	@Override
	public void writeEncryptedString(String value, String fieldName, String defaultValue) throws IOException {
		SerializationUtil.writeEncryptedString(out, value);
	}

	@Override
	public void writeFloat(float value, String fieldName) throws IOException {
		out.writeFloat(value);
	}

	@Override
	public void writeFloat(float value, String fieldName, float defaultValue) throws IOException {
		out.writeFloat(value);
	}

	@Override
	public void writeInt(int value, String fieldName) throws IOException {
		out.writeInt(value);
	}

	@Override
	public void writeInt(int value, String fieldName, int defaultValue) throws IOException {
		out.writeInt(value);
	}

	@Override
	public void writeLong(long value, String fieldName) throws IOException {
		out.writeLong(value);
	}

	@Override
	public void writeLong(long value, String fieldName, long defaultValue) throws IOException {
		out.writeLong(value);
	}

	@Override
	public void writeLongString(String value, String fieldName) throws IOException {
		SerializationUtil.writeLongString(out, value);
	}

	@Override
	public void writeLongString(String value, String fieldName, String defaultValue) throws IOException {
		SerializationUtil.writeLongString(out, value);
	}

	@Override
	public void writeObject(Object obj, String fieldName) throws IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void writeShort(int value, String fieldName) throws IOException {
		out.writeShort(value);
	}

	@Override
	public void writeShort(int value, String fieldName, int defaultValue) throws IOException {
		out.writeShort(value);
	}

	@Override
	public void writeString(String value, String fieldName) throws IOException {
		SerializationUtil.writeString(out, value);
	}

	@Override
	public void writeString(String value, String fieldName, String defaultValue) throws IOException {
		SerializationUtil.writeString(out, value);
	}
	
	@Override
	public void writeString(Collection<String> retList, String name) throws IOException {
		// All four collection overloads of writeString reach this one call, dropping name,
		// defaultValue and defaultListSize.
		SerializationUtil.writeString(out, retList);
	}
	
	@Override
	public void writeString(Collection<String> retList, String name, int defaultListSize) throws IOException {
		SerializationUtil.writeString(out, retList);
	}
	
	@Override
	public void writeString(Collection<String> retList, String name, String defaultValue) throws IOException {
		SerializationUtil.writeString(out, retList);
	}
	
	@Override
	public void writeString(Collection<String> retList, String name, String defaultValue, int defaultListSize) throws IOException {
		SerializationUtil.writeString(out, retList);
	}
	
	@Override
	public void writeUTF(String value, String fieldName) throws IOException {
		// The string is encoded by SerializationUtil, unlike writeStringVersion and
		// writeClassName, which call DataOutputStream.writeUTF directly.
		SerializationUtil.writeUTF(out, value);
	}

	@Override
	public void writeUTF(String value, String fieldName, String defaultValue) throws IOException {
		SerializationUtil.writeUTF(out, value);
	}

	@Override
	public void writeUTF(Collection<String> retList, String name) throws IOException {
		SerializationUtil.writeUTF(out, retList);
	}
	
	@Override
	public void writeUTF(Collection<String> retList, String name, int defaultListSize) throws IOException {
		SerializationUtil.writeUTF(out, retList);
	}
	
	@Override
	public void writeUTF(Collection<String> retList, String name, String defaultValue) throws IOException {
		SerializationUtil.writeUTF(out, retList);
	}

	@Override
	public void writeUTF(Collection<String> retList, String name, String defaultValue, int defaultListSize) throws IOException {
		SerializationUtil.writeUTF(out, retList);
	}
	
	/**
	 * No buffering takes place because writes already go straight to the stream, so start and stop
	 * need no pairing.
	 */
	@Override
	public void startBufferingWrites() {
	}
	
	@Override
	public void stopBufferingWrites() {
	}
	
	//------------------------------------------------
    // Data
    //------------------------------------------------

    private DataOutputStream out;
    /**
     * Set by startClass and read by writeClassName; it stays until the next startClass, since
     * endClass leaves it alone.
     */
    private String className;

}
