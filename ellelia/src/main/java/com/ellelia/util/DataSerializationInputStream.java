/*
 * Reads back, in order, the primitives and strings that DataSerializationOutputStream writes, by
 * wrapping the given stream in a DataInputStream and passing each call to it or to
 * SerializationUtil. The format stores no field names or defaults, so every fieldName,
 * defaultValue and defaultListSize argument is ignored and each call simply consumes the next
 * bytes. Fields must be read in the same order and types they were written in. Class and list
 * boundaries leave no marks except the list size, so the class, endList and list-item hooks do
 * nothing.
 */
package com.ellelia.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class DataSerializationInputStream implements SerializationInput {

    //------------------------------------------------
    // Constructors
    //------------------------------------------------

    public DataSerializationInputStream(InputStream in) {
    	// Every read below goes through this one DataInputStream, which reads big-endian
    	// primitives, so all calls share and advance the same position.
    	this.in = new DataInputStream(in);
    }

    //------------------------------------------------
    // Implementation
    //------------------------------------------------

	@Override
    public int available() throws IOException {
	    return in.available();
    }

	@Override
    public void close() throws IOException {
        // Closing the DataInputStream also closes the stream handed to the constructor.
        in.close();
    }

	@Override
    public int read(byte[] b, int off, int len, String fieldName) throws IOException {
	    // A single read may fill fewer than len bytes and returns -1 at end of stream; the
	    // readFully variants keep reading or throw EOFException instead.
	    return in.read(b, off, len);
    }

	@Override
	public void readBufferedObject(
			ParasoftExternalizable object, DeserializationListener listener)
			throws IOException {
		// Passes the raw DataInputStream to SerializationUtil, so the buffered object and the
		// listener are handled there, and the position moves past whatever it consumes.
		SerializationUtil.readBufferedObject(in, object, listener);
	}
    
	@Override
    public char readChar(String fieldName) throws IOException {
	    return in.readChar();
    }

	/**
	 * The default is ignored: two bytes are always read and returned as a char, just as the
	 * one-argument form does.
	 */
	@Override
    public char readChar(String fieldName, int defaultValue) throws IOException {
	    return in.readChar();
    }
    
	@Override
    public void readFully(byte[] data, String fieldName) throws IOException {
	    in.readFully(data);
    }

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public void readFully(byte[] b, int off, int len, String fieldName) throws IOException {
		in.readFully(b, off, len);
	}

	@Override
	public String readLine() throws IOException {
		// Reads bytes up to a line end of \n, \r or \r\n, which is dropped from the result;
		// returns null at end of stream.
		return in.readLine();
	}

	@Override
	public int readUnsignedByte(String fieldName) throws IOException {
		// Returns the next byte as 0 to 255, so a byte written as -1 reads back as 255.
		return in.readUnsignedByte();
	}

	@Override
	public int readUnsignedShort(String fieldName) throws IOException {
		return in.readUnsignedShort();
	}

	/**
	 * skipBytes may skip fewer than n bytes at end of stream; skip takes a long and returns the
	 * count actually skipped.
	 */
	@Override
	public int skipBytes(int n) throws IOException {
		return in.skipBytes(n);
	}

	@Override
	public long skip(long n) throws IOException {
		return in.skip(n);
	}
	
	@Override
    public byte readByteVersion() throws IOException {
		// Version reads use fixed widths: one byte here, four in readIntVersion, two in
		// readShortVersion and a UTF string in readStringVersion, so the reader must use the same
		// width the writer used.
		return in.readByte();
	}

	@Override
	public String readClassName() throws IOException {
		// Consumes the UTF string that the output's writeClassName emits; nothing checks it
		// against an expected class.
		return in.readUTF();
	}

	/**
	 * No class header exists in this format, so starting or ending a class reads nothing.
	 */
	@Override
	public void startClass() {
		// do nothing
	}
	
	@Override
	public void endClass() {
		// do nothing
	}

	@Override
	public int startList(String listName) throws IOException {
		// The list size and its encoding are left to SerializationUtil; listName is ignored.
		return SerializationUtil.startList(in);
	}

	@Override
	public int startList(String listName, int defaultListSize) throws IOException {
		// The default size is ignored too, so whatever size was written is what SerializationUtil
		// reads back.
		return SerializationUtil.startList(in);
	}
	
	@Override
	public void endList() {
		// do nothing
	}

	@Override
	public void prepareForListItem() {
		// do nothing
	}

	@Override
	public int readIntVersion() throws IOException {
		return in.readInt();
	}

	@Override
	public short readShortVersion() throws IOException {
		return in.readShort();
	}

	@Override
	public String readStringVersion() throws IOException {
		return in.readUTF();
	}

	@Override
	public int read(byte[] b, String fieldName) throws IOException {
		return in.read(b);
	}

	@Override
	public boolean readBoolean(String fieldName) throws IOException {
		return in.readBoolean();
	}

	@Override
	public boolean readBoolean(String fieldName, boolean defaultValue) throws IOException {
		return in.readBoolean();
	}

	@Override
	public byte readByte(String fieldName) throws IOException {
		return in.readByte();
	}

	@Override
	public byte readByte(String fieldName, int defaultValue) throws IOException {
		return in.readByte();
	}

	@Override
	public double readDouble(String fieldName) throws IOException {
		return in.readDouble();
	}

	@Override
	public double readDouble(String fieldName, double defaultValue) throws IOException {
		return in.readDouble();
	}

	@Override
	public String readEncryptedString(String fieldName) throws IOException {
		// Decoding is left to SerializationUtil; the defaultValue overload below reads the same
		// bytes and never substitutes the default.
		return SerializationUtil.readEncryptedString(in);
	}

	@Override
	public String readEncryptedString(String fieldName, String defaultValue) throws IOException {
		return SerializationUtil.readEncryptedString(in);
	}

	@Override
	public float readFloat(String fieldName) throws IOException {
		return in.readFloat();
	}

	@Override
	public float readFloat(String fieldName, float defaultValue) throws IOException {
		return in.readFloat();
	}

	@Override
	public int readInt(String fieldName) throws IOException {
		return in.readInt();
	}

	@Override
	public int readInt(String fieldName, int defaultValue) throws IOException {
		return in.readInt();
	}

	@Override
	public long readLong(String fieldName) throws IOException {
		return in.readLong();
	}

	@Override
	public long readLong(String fieldName, long defaultValue) throws IOException {
		return in.readLong();
	}

	@Override
	public String readLongString(String fieldName) throws IOException {
		// Long strings use SerializationUtil.readLongString, matching the output's
		// writeLongString, so the two must be paired.
		return SerializationUtil.readLongString(in);
	}

	@Override
	public String readLongString(String fieldName, String defaultValue) throws IOException {
		return SerializationUtil.readLongString(in);
	}

	@Override
	public Object readObject(String fieldName) throws IOException, ClassNotFoundException {
		// Objects cannot be read from this format: every call throws
		// UnsupportedOperationException, whatever comes next in the stream.
		throw new UnsupportedOperationException();
	}

	@Override
	public short readShort(String fieldName) throws IOException {
		return in.readShort();
	}

	@Override
	public short readShort(String fieldName, int defaultValue) throws IOException {
		return in.readShort();
	}

	@Override
	public String readString(String fieldName) throws IOException {
		return SerializationUtil.readString(in);
	}

	@Override
	public String readString(String fieldName, String defaultValue) throws IOException {
		return SerializationUtil.readString(in);
	}
	
	@Override
	public void readString(String name, Collection<String> retList) throws IOException {
		// Every collection overload of readString makes this same SerializationUtil call, so name,
		// defaultValue and defaultListSize change nothing.
		SerializationUtil.readString(in, retList);
	}
	
	@Override
	public void readString(String name, Collection<String> retList, int defaultListSize) throws IOException {
		SerializationUtil.readString(in, retList);
	}
	
	@Override
	public void readString(String fieldName, String defaultValue, Collection<String> retList) throws IOException {
		SerializationUtil.readString(in, retList);
	}
	
	@Override
	public void readString(String fieldName, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException {
		SerializationUtil.readString(in, retList);
	}

	@Override
	public String readUTF(String fieldName, boolean checkForNullCharAndReplaceWithEmptyString) throws IOException {
		// The flag goes straight to SerializationUtil; the defaultValue overload below ignores its
		// default and does the same.
		return SerializationUtil.readUTF(in, checkForNullCharAndReplaceWithEmptyString);
	}
	
	@Override
	public String readUTF(String fieldName, boolean checkForNullCharAndReplaceWithEmptyString, String defaultValue) throws IOException {
		return SerializationUtil.readUTF(in, checkForNullCharAndReplaceWithEmptyString);
	}
	
	@Override
	public String readUTF(String fieldName) throws IOException {
		// Overloads without the flag call the flag version with false, so they read the same bytes
		// as readUTF(fieldName, false).
		return readUTF(fieldName, false);
	}
	
	@Override
	public String readUTF(String fieldName, String defaultValue) throws IOException {
		return readUTF(fieldName, false);
	}
	
	@Override
	public void readUTF(String name, Collection<String> retList) throws IOException {
		// Collection overloads without the flag likewise pass false and funnel into the
		// three-argument collection form, which drops defaultValue and defaultListSize.
		readUTF(name, false, retList);
	}
	
	@Override
	public void readUTF(String name, Collection<String> retList, int defaultListSize) throws IOException {
		readUTF(name, false, retList);
	}
	
	@Override
	public void readUTF(String fieldName, String defaultValue, Collection<String> retList) throws IOException {
		readUTF(fieldName, false, retList);
	}
	
	@Override
	public void readUTF(String fieldName, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException {
		readUTF(fieldName, false, retList);
	}
	
	@Override
	public void readUTF(String name, boolean checkForNullCharAndReplaceWithEmptyString, Collection<String> retList) throws IOException {
		SerializationUtil.readUTF(in, retList, checkForNullCharAndReplaceWithEmptyString);
	}
	
	@Override
	public void readUTF(String name, boolean checkForNullCharAndReplaceWithEmptyString, Collection<String> retList, int defaultListSize) throws IOException {
		SerializationUtil.readUTF(in, retList, checkForNullCharAndReplaceWithEmptyString);
	}
	
	@Override
	public void readUTF(String fieldName, boolean checkForNullCharAndReplaceWithEmptyString, String defaultValue, Collection<String> retList) throws IOException {
		SerializationUtil.readUTF(in, retList, checkForNullCharAndReplaceWithEmptyString);
	}
	
	@Override
	public void readUTF(String fieldName, boolean checkForNullCharAndReplaceWithEmptyString, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException {
		SerializationUtil.readUTF(in, retList, checkForNullCharAndReplaceWithEmptyString);
	}

	//------------------------------------------------
    // Data
    //------------------------------------------------

    private DataInputStream in;

}
