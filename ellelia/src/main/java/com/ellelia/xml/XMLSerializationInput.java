/*
 * Wraps a version-specific XML deserializer behind the SerializationInput interface. The
 * constructor opens an XMLSerializationReader over the stream, reads the "xmlVersion" attribute
 * and picks one of four reader classes from it. Every later read, skip, list, class and version
 * call is forwarded unchanged to that one object, so all parsing state lives there. The listener
 * passed at construction is only stored and handed back through getDeserializationListener.
 */
package com.ellelia.xml;

import com.ellelia.util.DeserializationListener;
import com.ellelia.util.DeserializationListenerProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

public class XMLSerializationInput implements DeserializationListenerProvider, SerializationInput
{
	/**
	 * Assigned only in the constructor, so every call on this object reaches the same versioned
	 * reader and shares its position in the input.
	 */
	private VersionedXMLSerializationInput versionedInput;
	/**
	 * Stored as given, so it may be null; within this class it is read only by
	 * getDeserializationListener, never by the read calls.
	 */
	private DeserializationListener listener;
	
	public XMLSerializationInput(InputStream in, DeserializationListener listener) throws IOException
	{
		XMLSerializationReader reader = new XMLSerializationReader(in);
		// Used when getAttributeValue returns null, so a document without an xmlVersion attribute
		// is read with the version 1 rules.
		int serializationVersion = 1;
		String version = reader.getAttributeValue("xmlVersion");
		reader.setUsedElement();
		if (version != null)
		{
			serializationVersion = VersionedXMLSerializationInput.parseInt(version);
		}
		// Each class in the chain extends the previous one (4 extends 3 extends 2 extends 1), so a
		// higher number keeps the lower behavior except for the hooks it overrides; for example
		// xmlVersion="3" selects XMLSerializationInputVersion3, which tracks version and list
		// index per container element.
		switch (serializationVersion)
		{
			case 1:
				versionedInput = new XMLSerializationInputVersion1(reader);
				break;
			case 2:
				versionedInput = new XMLSerializationInputVersion2(reader);
				break;
			case 3:
				versionedInput = new XMLSerializationInputVersion3(reader);
				break;
			case 4:
				versionedInput = new XMLSerializationInputVersion4(reader);
				break;
			// Any other number, such as 0 or 5, aborts construction with UnsupportedVersion before
			// the listener is stored, so no partly built object is returned.
			default:
				throw new UnsupportedVersion(serializationVersion);
		}
		this.listener = listener;
	}
	
	public int available() throws IOException
	{
		return versionedInput.available();
	}
	
	/**
	 * After close the other calls still reach the same versioned reader, since this class keeps no
	 * closed flag of its own.
	 */
	public void close() throws IOException
	{
		versionedInput.close();
	}
	
	public int read() throws IOException
	{
		return versionedInput.read();
	}
	
	public int read(byte[] b, int off, int len, String name) throws IOException
	{
		return versionedInput.read(b, off, len, name);
	}
	
	/**
	 * Passes on the listener argument, not the one stored at construction; callers wanting the
	 * stored one must fetch it through getDeserializationListener.
	 */
	public void readBufferedObject(ParasoftExternalizable externalizable, DeserializationListener listener)
			throws IOException
	{
		versionedInput.readBufferedObject(externalizable, listener);
	}
	
	public char readChar(String name) throws IOException
	{
		return versionedInput.readChar(name);
	}
	
	public char readChar(String name, int defaultValue) throws IOException
	{
		return versionedInput.readChar(name, defaultValue);
	}
	
	public void readFully(byte[] data, String name) throws IOException
	{
		versionedInput.readFully(data, name);
	}
	
	public void readFully(byte[] b, int off, int len, String name) throws IOException
	{
		versionedInput.readFully(b, off, len, name);
	}
	
	public String readLine() throws IOException
	{
		return versionedInput.readLine();
	}
	
	public int readUnsignedByte(String name) throws IOException
	{
		return versionedInput.readUnsignedByte(name);
	}
	
	public int readUnsignedShort(String name) throws IOException
	{
		return versionedInput.readUnsignedShort(name);
	}
	
	public long skip(long size) throws IOException
	{
		return versionedInput.skip(size);
	}
	
	public int skipBytes(int num) throws IOException
	{
		return versionedInput.skipBytes(num);
	}
	
	/**
	 * Satisfies DeserializationListenerProvider by returning the constructor argument as is.
	 */
	public DeserializationListener getDeserializationListener()
	{
		return listener;
	}
	
	/**
	 * The four version readers and readClassName take no field name, unlike the named readers
	 * below, and forward with no arguments.
	 */
	public byte readByteVersion() throws IOException
	{
		return versionedInput.readByteVersion();
	}
	
	public int readIntVersion() throws IOException
	{
		return versionedInput.readIntVersion();
	}
	
	public short readShortVersion() throws IOException
	{
		return versionedInput.readShortVersion();
	}
	
	public String readStringVersion() throws IOException
	{
		return versionedInput.readStringVersion();
	}
	
	public String readClassName() throws IOException
	{
		return versionedInput.readClassName();
	}
	
	/**
	 * startClass/endClass and startList/endList are forwarded as pairs; this class tracks no
	 * nesting, so matching them is left to the versioned reader.
	 */
	public void startClass() throws IOException
	{
		versionedInput.startClass();
	}
	
	public void endClass() throws IOException
	{
		versionedInput.endClass();
	}
	
	/**
	 * The list size comes from the versioned reader; the overload with defaultListSize passes that
	 * default through untouched.
	 */
	public int startList(String listName) throws IOException
	{
		return versionedInput.startList(listName);
	}
	
	public int startList(String listName, int defaultListSize) throws IOException
	{
		return versionedInput.startList(listName, defaultListSize);
	}
	
	public void endList() throws IOException
	{
		versionedInput.endList();
	}
	
	/**
	 * Unlike its neighbors it declares no IOException, so the versioned prepareForListItem cannot
	 * throw a checked IOException either.
	 */
	public void prepareForListItem()
	{
		versionedInput.prepareForListItem();
	}
	
	public int read(byte[] b, String name) throws IOException
	{
		return versionedInput.read(b, name);
	}
	
	/**
	 * Each typed reader comes in a plain form and a form taking a default; both forward the name
	 * and default unchanged, so any choice between a stored value and the default happens in the
	 * versioned reader.
	 */
	public boolean readBoolean(String name) throws IOException
	{
		return versionedInput.readBoolean(name);
	}
	
	public boolean readBoolean(String name, boolean defaultValue) throws IOException
	{
		return versionedInput.readBoolean(name, defaultValue);
	}
	
	public byte readByte(String name) throws IOException
	{
		return versionedInput.readByte(name);
	}
	
	/**
	 * readByte, readChar and readShort take their default as an int rather than as their return
	 * type and pass it on as that int.
	 */
	public byte readByte(String name, int defaultValue) throws IOException
	{
		return versionedInput.readByte(name, defaultValue);
	}
	
	public double readDouble(String name) throws IOException
	{
		return versionedInput.readDouble(name);
	}
	
	public double readDouble(String name, double defaultValue) throws IOException
	{
		return versionedInput.readDouble(name, defaultValue);
	}
	
	public String readEncryptedString(String name) throws IOException
	{
		return versionedInput.readEncryptedString(name);
	}
	
	public String readEncryptedString(String name, String defaultValue) throws IOException
	{
		return versionedInput.readEncryptedString(name, defaultValue);
	}
	
	public float readFloat(String name) throws IOException
	{
		return versionedInput.readFloat(name);
	}
	
	public float readFloat(String name, float defaultValue) throws IOException
	{
		return versionedInput.readFloat(name, defaultValue);
	}
	
	public int readInt(String name) throws IOException
	{
		return versionedInput.readInt(name);
	}
	
	public int readInt(String name, int defaultValue) throws IOException
	{
		return versionedInput.readInt(name, defaultValue);
	}
	
	public long readLong(String name) throws IOException
	{
		return versionedInput.readLong(name);
	}
	
	public long readLong(String name, long defaultValue) throws IOException
	{
		return versionedInput.readLong(name, defaultValue);
	}
	
	public String readLongString(String name) throws IOException
	{
		return versionedInput.readLongString(name);
	}
	
	public String readLongString(String name, String defaultValue) throws IOException
	{
		return versionedInput.readLongString(name, defaultValue);
	}
	
	public Object readObject(String name) throws IOException, ClassNotFoundException
	{
		return versionedInput.readObject(name);
	}
	
	public short readShort(String name) throws IOException
	{
		return versionedInput.readShort(name);
	}
	
	public short readShort(String name, int defaultValue) throws IOException
	{
		return versionedInput.readShort(name, defaultValue);
	}
	
	public String readString(String name) throws IOException
	{
		return versionedInput.readString(name);
	}
	
	public String readString(String name, String defaultValue) throws IOException
	{
		return versionedInput.readString(name, defaultValue);
	}
	
	/**
	 * These Collection overloads return void and hand retList to the versioned reader, which is
	 * therefore where any results must be placed; defaultListSize is passed through as given.
	 */
	public void readString(String name, Collection<String> retList) throws IOException
	{
		versionedInput.readString(name, retList);
	}
	
	public void readString(String name, Collection<String> retList, int defaultListSize) throws IOException
	{
		versionedInput.readString(name, retList, defaultListSize);
	}
	
	public void readString(String name, String defaultValue, Collection<String> retList) throws IOException
	{
		versionedInput.readString(name, defaultValue, retList);
	}
	
	public void readString(String name, String defaultValue, Collection<String> retList, int defaultListSize)
			throws IOException
	{
		versionedInput.readString(name, defaultValue, retList, defaultListSize);
	}
	
	/**
	 * mapEmptyString is passed through unchanged in every readUTF overload; this class gives empty
	 * strings no handling of its own.
	 */
	public String readUTF(String name, boolean mapEmptyString) throws IOException
	{
		return versionedInput.readUTF(name, mapEmptyString);
	}
	
	public String readUTF(String name, boolean mapEmptyString, String defaultValue) throws IOException
	{
		return versionedInput.readUTF(name, mapEmptyString, defaultValue);
	}
	
	public String readUTF(String name) throws IOException
	{
		return versionedInput.readUTF(name);
	}
	
	public String readUTF(String name, String defaultValue) throws IOException
	{
		return versionedInput.readUTF(name, defaultValue);
	}
	
	public void readUTF(String name, Collection<String> retList) throws IOException
	{
		versionedInput.readUTF(name, retList);
	}
	
	public void readUTF(String name, Collection<String> retList, int defaultListSize) throws IOException
	{
		versionedInput.readUTF(name, retList, defaultListSize);
	}
	
	public void readUTF(String name, String defaultValue, Collection<String> retList) throws IOException
	{
		versionedInput.readUTF(name, defaultValue, retList);
	}
	
	public void readUTF(String name, String defaultValue, Collection<String> retList, int defaultListSize)
			throws IOException
	{
		versionedInput.readUTF(name, defaultValue, retList, defaultListSize);
	}
	
	public void readUTF(String name, boolean mapEmptyString, Collection<String> retList) throws IOException
	{
		versionedInput.readUTF(name, mapEmptyString, retList);
	}
	
	public void readUTF(String name, boolean mapEmptyString, Collection<String> retList, int defaultListSize)
			throws IOException
	{
		versionedInput.readUTF(name, mapEmptyString, retList, defaultListSize);
	}
	
	public void readUTF(String name, boolean mapEmptyString, String defaultValue, Collection<String> retList)
			throws IOException
	{
		versionedInput.readUTF(name, mapEmptyString, defaultValue, retList);
	}
	
	/**
	 * The widest overload forwards all five arguments in the same order.
	 */
	public void readUTF(String name, boolean mapEmptyString, String defaultValue, Collection<String> retList,
			int defaultListSize) throws IOException
	{
		versionedInput.readUTF(name, mapEmptyString, defaultValue, retList, defaultListSize);
	}

}
