/*
 * Implements SerializationInput directly over a java.io ObjectInput, turning each call into the
 * matching ObjectInput read or a SerializationUtil helper on the same stream. Field labels and the
 * extra overload-selecting arguments are accepted and discarded, so two overloads that differ only
 * in those arguments consume the same bytes. The bracket calls do nothing except startList, which
 * gets the element count through SerializationUtil. Every read advances the one shared stream, so
 * calls must follow the order in which the data was written.
 */
package com.ellelia.util;

import java.io.IOException;
import java.io.ObjectInput;
import java.util.Collection;

public class SerializationInputAdapter implements SerializationInput
{
	/**
	 * The underlying stream; every method reads from it or closes it.
	 */
	private ObjectInput in;
	
	/**
	 * Stores the stream without reading from it, even though the signature allows IOException.
	 */
	public SerializationInputAdapter(ObjectInput in) throws IOException {
      this.in = in;
	}
	
/* ObjectInput methods that we support */
	public int available() throws IOException { return this.in.available(); }
	public void close() throws IOException { this.in.close(); }
	/**
	 * Returns the count ObjectInput.read reports, which may be fewer than len, or -1 at end of
	 * stream.
	 */
	public int read(byte[] buf, int off, int len, String dummy) throws IOException { return this.in.read(buf, off, len); }
	public void readBufferedObject(ParasoftExternalizable parasoftExte,
									DeserializationListener listener) throws IOException{
		SerializationUtil.readBufferedObject(this.in, parasoftExte, listener);
	}

	public char readChar(String dummy) throws IOException { return this.in.readChar(); }
	/**
	 * listSize is ignored; this reads one char exactly like the one-argument form.
	 */
	public char readChar(String dummy, int listSize) throws IOException { return this.in.readChar(); }
	/**
	 * readFully fills the whole array or throws EOFException, unlike read, which may return early.
	 */
	public void readFully(byte[] data, String dummy) throws IOException { this.in.readFully(data); }
	public int read() throws IOException { return this.in.read(); }
	public void readFully(byte[] b, int off, int len, String dummy) throws IOException { this.in.readFully(b, off, len); }
    public String readLine() throws IOException { return this.in.readLine(); }
	public int readUnsignedByte(String dummy) throws IOException { return this.in.readUnsignedByte(); }
    public int readUnsignedShort(String dummy) throws IOException { return this.in.readUnsignedShort(); }
    public int skipBytes(int num) throws IOException { return this.in.skipBytes(num); }
    public long skip(long size) throws IOException { return this.in.skip(size); }

/* helper methods for versioning */
    public byte readByteVersion() throws IOException { return this.in.readByte(); }
    /**
     * Class names use the same readUTF encoding as readStringVersion.
     */
    public String readClassName() throws IOException { return this.in.readUTF(); }
    /**
     * No-op that consumes no bytes.
     */
    public void startClass() {}
    public void endClass() {}
    /**
     * The list length is obtained by SerializationUtil.startList on the same stream.
     */
    public int startList(String dummy) throws IOException { return SerializationUtil.startList(this.in); }
	/**
	 * The size-encoding argument is ignored, so both startList forms behave the same.
	 */
	public int startList(String dummy, int dummy2) throws IOException { return SerializationUtil.startList(this.in); }
	/**
	 * endList and prepareForListItem consume nothing.
	 */
	public void endList() {};
	public void prepareForListItem() {};
    public int readIntVersion() throws IOException { return this.in.readInt(); }
    public short readShortVersion() throws IOException { return this.in.readShort(); }
    public String readStringVersion() throws IOException { return this.in.readUTF(); }

/* main methods that we do support */
	public int read(byte[] b, String dummy) throws IOException { return this.in.read(b); }
	public boolean readBoolean(String dummy) throws IOException { return this.in.readBoolean(); }
	public boolean readBoolean(String dummy, boolean boolDum) throws IOException { return this.in.readBoolean(); }
	public byte readByte(String dummy) throws IOException { return this.in.readByte(); }
	public byte readByte(String dummy, int byteDum) throws IOException { return this.in.readByte(); }
	public double readDouble(String dummy) throws IOException { return this.in.readDouble(); }
	public double readDouble(String dummy, double doubleDum) throws IOException { return this.in.readDouble(); }
	/**
	 * Encrypted, long and plain strings each go through their own SerializationUtil reader, which
	 * defines their format.
	 */
	public String readEncryptedString(String dummy) throws IOException { return SerializationUtil.readEncryptedString(this.in); }
	public String readEncryptedString(String dummy, String strDum) throws IOException { return SerializationUtil.readEncryptedString(this.in); }
	public float readFloat(String dummy) throws IOException { return this.in.readFloat(); }
	public float readFloat(String dummy, float floatDum) throws IOException { return this.in.readFloat(); }
	public int readInt(String dummy) throws IOException { return this.in.readInt(); }
	public int readInt(String dummy, int intDum) throws IOException { return this.in.readInt(); }
	public long readLong(String dummy) throws IOException { return this.in.readLong(); }
	public long readLong(String dummy, long longDum) throws IOException { return this.in.readLong(); }
	public String readLongString(String dummy) throws IOException { return SerializationUtil.readLongString(this.in); }
	public String readLongString(String dummy, String strDum) throws IOException { return SerializationUtil.readLongString(this.in); }
	/**
	 * Uses standard Java object deserialization from the underlying ObjectInput.
	 */
	public Object readObject(String dummy) throws IOException, ClassNotFoundException { return this.in.readObject(); }
	public short readShort(String dummy) throws IOException { return this.in.readShort(); }
	public short readShort(String dummy, int intDum) throws IOException { return this.in.readShort(); }
	public String readString(String dummy) throws IOException { return SerializationUtil.readString(this.in); }
	public String readString(String dummy, String strDum) throws IOException { return SerializationUtil.readString(this.in); }
	public void readString(String dummy, Collection<String> retList) throws IOException { SerializationUtil.readString(this.in, retList); }
	/**
	 * listSize is ignored; every collection form of readString appends through
	 * SerializationUtil.readString(in, retList).
	 */
	public void readString(String dummy, Collection<String> retList, int listSize) throws IOException { SerializationUtil.readString(this.in, retList); }
	public void readString(String dummy, String dummy2, Collection<String> retList) throws IOException { SerializationUtil.readString(this.in, retList); }
	public void readString(String dummy, String dummy2, Collection<String> retList, int listSize) throws IOException { SerializationUtil.readString(this.in, retList); }
	/**
	 * Core UTF reader: the other single-string readUTF forms end here.
	 */
	public String readUTF(String dummy, boolean encoding) throws IOException { return SerializationUtil.readUTF(this.in, encoding); }
    public String readUTF(String dummy, boolean encoding, String dummy2) throws IOException { return SerializationUtil.readUTF(this.in, encoding); }
	/**
	 * Without an encoding argument the read uses false; for example readUTF("x", "y") becomes
	 * SerializationUtil.readUTF(in, false).
	 */
	public String readUTF(String dummy) throws IOException { return readUTF(dummy, false); }
	public String readUTF(String dummy, String dummy2) throws IOException { return readUTF(dummy, false); }
	/**
	 * Collection forms without encoding go through readUTF(dummy, false, retList), which ends in
	 * SerializationUtil.readUTF(in, retList, false).
	 */
	public void readUTF(String dummy, Collection<String> retList) throws IOException { readUTF(dummy, false, retList); }
	public void readUTF(String dummy, Collection<String> retList, int listSize) throws IOException { readUTF(dummy, false, retList); }
	public void readUTF(String dummy, String dummy2, Collection<String> retList) throws IOException { readUTF(dummy, false, retList); }
	public void readUTF(String dummy, String dummy2, Collection<String> retList, int listSize) throws IOException { readUTF(dummy, false, retList); }
	/**
	 * The helper takes retList before the encoding flag; the list-size and dummy variants below
	 * reach the same call.
	 */
	public void readUTF(String dummy, boolean encoding, Collection<String> retList) throws IOException { SerializationUtil.readUTF(this.in, retList, encoding); }
	public void readUTF(String dummy, boolean encoding, Collection<String> retList, int listSize) throws IOException { SerializationUtil.readUTF(this.in, retList, encoding); }
	public void readUTF(String dummy, boolean encoding, String dummy2, Collection<String> retList) throws IOException { SerializationUtil.readUTF(this.in, retList, encoding); }
	public void readUTF(String dummy, boolean encoding, String dummy2, Collection<String> retList, int listSize) throws IOException { SerializationUtil.readUTF(this.in, retList, encoding); }
}
