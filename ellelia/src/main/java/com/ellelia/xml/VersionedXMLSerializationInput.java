/*
 * Reads typed field values back from versioned XML through a shared XMLSerializationReader, as one
 * SerializationInput. Each typed read picks a field name, falling back to the subclass's default
 * name when none is given. It then calls hasNode to position the reader and match the element name
 * and, inside a list, its "index" attribute, and finally takes the element text and marks the
 * element used. Subclasses hold the version remainder and list index, and are told when containers
 * begin and end. When supportsUnwrittenDefaultValues is true, a missing element yields the
 * caller's default; otherwise a name mismatch throws. startClass must come before version reads,
 * and list items are read between startList and endList.
 */
package com.ellelia.xml;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.DeserializationListener;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UtilConstants;
import com.ellelia.util.XMLSerializationConstants;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

/**
 * Provides base functionality for reading various kinds of versioned XML from
 * XML nodes, regardless of the types or structure of the XML.
 */
abstract class VersionedXMLSerializationInput implements SerializationInput
{
	/**
	 * Sentinel list index meaning "not inside a list"; when hasNode is given this index it matches
	 * on the element name alone.
	 */
	protected static final int NONE = -1;
	/**
	 * Single cursor over the XML; every successful read moves it past the element it consumed.
	 */
	private XMLSerializationReader reader;
	/**
	 * Filled from the "className" attribute by startClass and returned by readClassName; null
	 * until startClass runs.
	 */
	private String currentClassName;

	VersionedXMLSerializationInput(XMLSerializationReader reader)
	{
		this.reader = reader;
	}

	/**
	 * When true, a missing or differently named element means the value was left at its default,
	 * so reads return the default. When false, hasNode throws on a name mismatch, and
	 * readEncryptedString decodes even a null string.
	 */
	protected abstract boolean supportsUnwrittenDefaultValues();

	/*
		Returns the current version for the element. If the version has multiple parts (e.g., "1.2.3"), may return
		only the remaining un-read parts (e.g., "2.3"). The XMLSerializationInput must read from this remaining
		portion.
	*/
	protected abstract String getCurrentVersion();

	/*
		Sets the current version for the element. Should be set to the un-parsed portion of the version (e.g., "2.3").
	*/
	protected abstract void setCurrentVersion(String version);

	/**
		Notification that the XMLSerializationInput is about to start reading from a container element.
		@param elementExists True if the container element is present in the input.
	*/
	protected abstract void onBeginContainerElement(boolean elementExists);

	/**
		Notification that the XMLSerializationInput has finished reading from a container element.
		@return True if the end element for the underlying XML node was used by the XMLSerializationInput.
	*/
	protected abstract boolean onEndContainerElement();

	/**
		Notification that the XMLSerializationInput has finished reading a list item.
	*/
	protected abstract void incrementListIndex();

	/**
	 * Index of the current list item, or NONE; hasNode compares it with the element's "index"
	 * attribute.
	 */
	protected abstract int getListIndex();

	/*
		Returns the default name for a field. Typically, the default name is just the letters of the field, such as "int"
		for an int field.
	*/
	protected abstract String getDefaultName(String defaultType);

	/**
	 * Always reports 0 bytes available.
	 */
	public int available() throws IOException
	{
	//not implemented. purposely does nothing.
		return 0;
	}

    public void close() throws IOException
    {
		reader.close();
    }

	/**
	 * Reads an element named exactly "int" at the current list index. Unlike readInt, it has no
	 * default and throws when that element is not found.
	 */
	public int read() throws IOException
	{
		if (hasNode("int"))
			return parseInt(getTextForCurrentNode());
		else
			throw new IOException("Unable to read int");
	}

	/**
	 * Decodes the whole Base64 field into a temporary array of len bytes, then copies it into b
	 * from off; e.g. off 2 and len 3 fill b[2], b[3] and b[4]. The decoded data must hold at least
	 * len bytes.
	 */
	public int read(byte[] b, int off, int len, String fieldName) throws IOException
	{
		byte[] readBytes = new byte[len];
		read(readBytes, fieldName);
		for (int i=0; i < len; i++)
			b[i + off] = readBytes[i];

		return len;
	}

	/**
	 * The externalizable reads its own fields through this input. A ClassNotFoundException is
	 * logged rather than rethrown, so the method returns normally.
	 */
	public void readBufferedObject(ParasoftExternalizable externalizable, DeserializationListener listener) throws IOException
	{
		try
		{
			externalizable.readExternal(this);
		}
		catch(ClassNotFoundException e)
		{
			AppLogger.logException(e);
		}
	}

	public char readChar(String fieldName) throws IOException
	{
		return readChar(fieldName, 0);
	}

	/**
	 * A char is stored as the text of its integer code, so the text "65" reads back as 'A'. The
	 * int default is cast to char in the same way.
	 */
	public char readChar(String fieldName, int defaultValue) throws IOException
	{
		char ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("char");
		// The default is set first and replaced only when the element is found, which is the
		// pattern every typed read here follows.
		ret = (char)defaultValue;
		if (hasNode(fieldName))
			ret = (char)parseInt(getTextForCurrentNode());

		return ret;
	}

	public void readFully(byte[] data, String fieldName) throws IOException
	{
		read(data, fieldName);
	}

	public void readFully(byte[] b, int off, int len, String fieldName) throws IOException
	{
		read(b, off, len, fieldName);
	}

	/**
	 * Line reads are not supported; the call is reported through AppLogger.firewall and null is
	 * returned.
	 */
	public String readLine() throws IOException
	{
		AppLogger.firewall("Should not call readLine");
		return null;
	}

	/**
	 * Returns readByte's signed value widened to int, so stored text "-1" reads as -1.
	 */
	public int readUnsignedByte(String fieldName) throws IOException
	{
		return readByte(fieldName);
	}

	/**
	 * Returns readShort's signed value widened to int.
	 */
	public int readUnsignedShort(String fieldName) throws IOException
	{
		return readShort(fieldName);
	}

	public long skip(long n) throws IOException
	{
		//not implemented. purposely does nothing.
		return 0;
	}

	public int skipBytes(int n) throws IOException
	{
		//not implemented. purposely does nothing.
		return 0;
	}

	/**
	 * Consumes the next dotted part of the version; with version "3.1" it returns 3 and leaves
	 * "1". Text outside -128..127 throws an IOException.
	 */
	public byte readByteVersion() throws IOException
	{
		byte versionByte;
		String versionStr;

		versionStr = getNextVersionPart();
		if (versionStr != null)
			versionByte = parseByte(versionStr);
		else
			throw new IOException("Unable to read version");

		return versionByte;
	}

	/**
	 * Same as readByteVersion but parses the part as an int.
	 */
	public int readIntVersion() throws IOException
	{
		int versionInt;
		String versionStr;

		versionStr = getNextVersionPart();
		if (versionStr != null)
		{
			versionInt = parseInt(versionStr);
		}
		else
			throw new IOException("Unable to read version");

		return versionInt;
	}

	/**
	 * Same as readByteVersion but parses the part as a short; bad text becomes an IOException.
	 */
	public short readShortVersion() throws IOException
	{
		short versionShort;
		String versionStr;

		versionStr = getNextVersionPart();
		if (versionStr != null)
		{
			try
			{
				versionShort = Short.parseShort(versionStr);
			}
			catch (NumberFormatException nfe)
			{
				throw createNumberFormatIOException(versionStr);
			}
		}
		else
			throw new IOException("Unable to read version");

		return versionShort;
	}

	/**
	 * Unlike the numeric version reads, returns null instead of throwing when there is no version.
	 */
	public String readStringVersion() throws IOException
	{
		return getNextVersionPart();
	}

	public String readClassName() throws IOException
	{
		return currentClassName;
	}

	/**
	 * Positions the reader at the class element and tells the subclass that the container exists.
	 * It then captures the className and version attributes, so it must run before readClassName
	 * or any version read.
	 */
	public void startClass() throws IOException
	{
		reader.positionToReadValue();
		onBeginContainerElement(true);

		currentClassName = reader.getAttributeValue("className");
		// Holds the whole attribute; if the element has no version attribute, the version reads
		// throw or return null.
		setCurrentVersion(reader.getAttributeValue("version"));

		//positionToReadValue already moved past start element. call setUsedElement to move past end element
		reader.setUsedElement();
	}

	/**
	 * The subclass decides through onEndContainerElement whether the reader moves past the class's
	 * end element.
	 */
	public void endClass() throws IOException
	{
		endContainerElement();
	}

	public int startList(String listName) throws IOException
	{
		return startList(listName, 0);
	}

	/**
	 * The list element's name is listName plus "s", e.g. "item" becomes "items", and it is matched
	 * at the current list index so that nested lists resolve. Returns the "size" attribute, or
	 * defaultListSize when the element is missing or the size is empty. The subclass is notified
	 * even when the element is absent, so its begin and end calls stay paired.
	 */
	public int startList(String listName, int defaultListSize) throws IOException
	{
		int ret;
		String tagName;
		boolean newlyStartingListItem;

		ret = defaultListSize;
		tagName = listName + "s";
		int listIndex = getListIndex();
		newlyStartingListItem = hasNode(tagName, listIndex);
		onBeginContainerElement(newlyStartingListItem);
		if (newlyStartingListItem)
		{
			String value = reader.getAttributeValue("size");
			//positionToReadValue already moved past start element. call setUsedElement to move past end element
			reader.setUsedElement();
			if (StringUtil.hasContent(value))
			{
				ret = parseInt(value);
			}
		}

		return ret;
	}

	public void endList() throws IOException
	{
		endContainerElement();
	}

	/**
	 * Must be called before each item read, so that getListIndex matches that item's "index"
	 * attribute.
	 */
	public void prepareForListItem()
	{
		incrementListIndex();
	}

	/**
	 * Reads the field as Base64 text through readString and copies exactly b.length bytes. Longer
	 * decoded data is cut off; the decoded data must hold at least b.length bytes.
	 */
	public int read(byte[] b, String fieldName) throws IOException
	{
		String valueStr;
		byte[] decodedBytes;

		valueStr = readString(fieldName);

		decodedBytes = Base64.decode(valueStr);
		if (decodedBytes != null)
		{
			for (int i=0; i < b.length; i++)
				b[i] = decodedBytes[i];
		}
		else
			throw new IOException("Unable to read byte array for " + fieldName);

		return b.length;
	}

	public boolean readBoolean(String fieldName) throws IOException
	{
		return readBoolean(fieldName, false);
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; any other text gives false
	 * and never throws.
	 */
	public boolean readBoolean(String fieldName, boolean defaultValue) throws IOException
	{
		boolean ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("boolean");
		ret = defaultValue;
		if (hasNode(fieldName))
			ret = Boolean.valueOf(getTextForCurrentNode()).booleanValue();

		return ret;
	}

	public byte readByte(String fieldName) throws IOException
	{
		return readByte(fieldName, 0);
	}

	/**
	 * The text must parse as a byte in -128..127, or an IOException is thrown.
	 */
	public byte readByte(String fieldName, int defaultValue) throws IOException
	{
		byte ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("byte");
		ret = (byte)defaultValue;
		if (hasNode(fieldName))
			ret = parseByte(getTextForCurrentNode());

		return ret;
	}

	public double readDouble(String fieldName) throws IOException
	{
		return readDouble(fieldName, 0);
	}

	public double readDouble(String fieldName, double defaultValue) throws IOException
	{
		double ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("double");
		ret = defaultValue;
		if (hasNode(fieldName))
		{
			String valueStr = getTextForCurrentNode();
			try
			{
				ret = Double.parseDouble(valueStr);
			}
			catch(NumberFormatException nfe)
			{
				throw createNumberFormatIOException(valueStr);
			}
		}

		return ret;
	}

	public String readEncryptedString(String fieldName) throws IOException
	{
		return readEncryptedString(fieldName, null);
	}

	/**
	 * The text is Base64 of the bytes that SerializationUtil.readEncryptedString reads from a
	 * DataInputStream.
	 */
	public String readEncryptedString(String fieldName, String defaultValue) throws IOException
	{
		String ret;
		String valueStr;
		byte[] decodedBytes;
		ByteArrayInputStream bais;
		DataInputStream dis;

		ret = defaultValue;
		valueStr = readString(fieldName);
		// A null string, from an absent element or the literal text "null", keeps defaultValue
		// only when unwritten defaults are supported. Otherwise the null is still handed to
		// Base64.decode.
		if (valueStr != null || !supportsUnwrittenDefaultValues())
		{
			decodedBytes = Base64.decode(valueStr);
			if (decodedBytes != null)
			{
				bais = new ByteArrayInputStream(decodedBytes);
				dis = new DataInputStream(bais);
				try
				{
					ret = SerializationUtil.readEncryptedString(dis);
				}
				finally
				{
					// Closed in finally, so the stream is released even when decoding the string
					// fails.
					dis.close();
				}
			}
			else
				throw new IOException("Unable to read encrypted string for " + fieldName);
		}

		return ret;
	}

	public float readFloat(String fieldName) throws IOException
	{
		return readFloat(fieldName, 0);
	}

	public float readFloat(String fieldName, float defaultValue) throws IOException
	{
		float ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("float");
		ret = defaultValue;
		if (hasNode(fieldName))
		{
			String valueStr = getTextForCurrentNode();
			try
			{
				ret = Float.parseFloat(valueStr);
			}
			catch (NumberFormatException nfe)
			{
				throw createNumberFormatIOException(valueStr);
			}
		}

		return ret;
	}

	public int readInt(String fieldName) throws IOException
	{
		return readInt(fieldName, 0);
	}

	public int readInt(String fieldName, int defaultValue) throws IOException
	{
		int ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("int");
		ret = defaultValue;
		if (hasNode(fieldName))
			ret = parseInt(getTextForCurrentNode());

		return ret;
	}

	public long readLong(String fieldName) throws IOException
	{
		return readLong(fieldName, 0);
	}

	public long readLong(String fieldName, long defaultValue) throws IOException
	{
		long ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("long");
		ret = defaultValue;
		if (hasNode(fieldName))
		{
			String valueStr = getTextForCurrentNode();
			try
			{
				ret = Long.parseLong(valueStr);
			}
			catch(NumberFormatException nfe)
			{
				throw createNumberFormatIOException(valueStr);
			}
		}

		return ret;
	}

	public String readLongString(String fieldName) throws IOException
	{
		return readLongString(fieldName, null);
	}

	/**
	 * Long strings use the same XML form as ordinary strings.
	 */
	public String readLongString(String fieldName, String defaultValue) throws IOException
	{
		return readString(fieldName, defaultValue);
	}

	/**
	 * The text is Base64 of a Java-serialized object, which ObjectInputStream rebuilds; a failed
	 * Base64 decode throws an IOException.
	 */
	public Object readObject(String fieldName) throws IOException, ClassNotFoundException
	{
		String valueStr;
		Object ret;
		byte[] decodedBytes;
		ByteArrayInputStream bais;
		ObjectInputStream ois;

		ret = null;
		valueStr = readString(fieldName);
		decodedBytes = Base64.decode(valueStr);
		if (decodedBytes != null)
		{
			bais = new ByteArrayInputStream(decodedBytes);
			ois = new ObjectInputStream(bais);
			try
			{
				ret = ois.readObject();
			}
			finally
			{
				ois.close();
			}
		}
		else
			throw new IOException("Unable to read object for " + fieldName);

		return ret;
	}

	public short readShort(String fieldName) throws IOException
	{
		return readShort(fieldName, 0);
	}

	/**
	 * The text must parse as a short, or an IOException is thrown; the int default is cast to
	 * short.
	 */
	public short readShort(String fieldName, int defaultValue) throws IOException
	{
		short ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("short");
		ret = (short)defaultValue;
		if (hasNode(fieldName))
		{
			String valueStr = getTextForCurrentNode();
			try
			{
				ret = Short.parseShort(valueStr);
			}
			catch (NumberFormatException nfe)
			{
				throw createNumberFormatIOException(valueStr);
			}
		}

		return ret;
	}

	/**
	 * The readString family turns the literal text "null" into null. readUTF turns "" into null
	 * only when asked to.
	 */
	public String readString(String fieldName) throws IOException
	{
		return readString(fieldName, XMLSerializationConstants.READ_WRITE_STRING_DEFAULT_VALUE);
	}

	public String readString(String fieldName, String defaultValue) throws IOException
	{
		return readGeneralString(fieldName, true, defaultValue, "null");
	}

	public void readString(String listName, Collection<String> retList) throws IOException
	{
		readString(listName, retList, 0);
	}

	/**
	 * Reads a whole list of strings, each using the shared default and the "null" marker.
	 */
	public void readString(String listName, Collection<String> retList, int defaultListSize) throws IOException
	{
		readString(listName, XMLSerializationConstants.READ_WRITE_STRING_DEFAULT_VALUE, retList, defaultListSize);
	}

	public void readString(String listName, String defaultValue, Collection<String> retList) throws IOException
	{
		readString(listName, defaultValue, retList, 0);
	}

	public void readString(String listName, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException
	{
		readGeneralString(listName, true, defaultValue, "null", retList, defaultListSize);
	}

	public String readUTF(String fieldName, boolean returnNullIfEmpty) throws IOException
	{
		return readUTF(fieldName, returnNullIfEmpty, "");
	}

	/**
	 * The null marker here is "", so the literal text "null" comes back unchanged.
	 */
	public String readUTF(String fieldName, boolean returnNullIfEmpty, String defaultValue) throws IOException
	{
		return readGeneralString(fieldName, returnNullIfEmpty, defaultValue, "");
	}

	public String readUTF(String fieldName) throws IOException
	{
		return readUTF(fieldName, "");
	}

	public String readUTF(String fieldName, String defaultValue) throws IOException
	{
		return readUTF(fieldName, false, defaultValue);
	}

    public void readUTF(String listName, Collection<String> retList) throws IOException
    {
		readUTF(listName, retList, 0);
    }

    public void readUTF(String listName, Collection<String> retList, int defaultListSize) throws IOException
    {
		readUTF(listName, "", retList, defaultListSize);
    }

    public void readUTF(String listName, String defaultValue, Collection<String> retList) throws IOException
    {
		readUTF(listName, defaultValue, retList, 0);
    }

    public void readUTF(String listName, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException
    {
		readUTF(listName, false, defaultValue, retList, defaultListSize);
    }

    public void readUTF(String listName, boolean returnNullIfEmpty, Collection<String> retList) throws IOException
    {
		readUTF(listName, returnNullIfEmpty, retList, 0);
    }

    public void readUTF(String listName, boolean returnNullIfEmpty, Collection<String> retList, int defaultListSize) throws IOException
    {
        readUTF(listName, returnNullIfEmpty, "", retList, defaultListSize);
    }

    public void readUTF(String listName, boolean returnNullIfEmpty, String defaultValue, Collection<String> retList) throws IOException
    {
		readUTF(listName, returnNullIfEmpty, defaultValue, retList, 0);
    }

    public void readUTF(String listName, boolean returnNullIfEmpty, String defaultValue, Collection<String> retList, int defaultListSize) throws IOException
    {
        readGeneralString(listName, returnNullIfEmpty, defaultValue, "", retList, defaultListSize);
    }

	/**
	 * Reads at the current list index, or NONE outside a list.
	 */
	private String readGeneralString(String fieldName, boolean returnNullIfEmptyOrNull, String defaultValue, String nullValue) throws IOException
	{
		int listIndex = getListIndex();
		return readGeneralString(fieldName, returnNullIfEmptyOrNull, defaultValue, nullValue, listIndex);
	}

	/**
	 * Text with encoding="base64" is decoded first, and then, if requested, a value equal to
	 * nullValue becomes null. The default is returned when the element is absent. It is also
	 * returned, without throwing, when the name matches but the index does not.
	 */
	private String readGeneralString(String fieldName, boolean returnNullIfEmptyOrNull, String defaultValue, String nullValue, int index) throws IOException
	{
		String ret;

		if (isEmpty(fieldName))
			fieldName = getDefaultName("string");
		ret = defaultValue;
		if (hasNode(fieldName, index))
		{
			ret = getDecodedTextForCurrentNode();

			if (returnNullIfEmptyOrNull)
			{
				if (nullValue.equals(ret))
					ret = null;
			}
		}

		return ret;
	}

    /**
     * Each item is read with the explicit index i instead of getListIndex, so items must carry
     * "index" attributes 0 to size-1. prepareForListItem is not needed for this form.
     */
    private void readGeneralString(String listName, boolean returnNullIfEmpty, String defaultValue, String nullValue, Collection<String> retList, int defaultListSize) throws IOException
    {
		String itemAttribute;
		int size = startList(listName, defaultListSize);
		for (int i = 0; i < size; i++)
		{
			itemAttribute = readGeneralString(listName, returnNullIfEmpty, defaultValue, nullValue, i);
			retList.add(itemAttribute);
		}
		endList();
    }

	private String getTextForCurrentNode() throws IOException
	{
		return getTextForCurrentNode(false);
	}

	/**
	 * The encoding attribute and the text are both read before setUsedElement moves the reader on.
	 * Base64 text is decoded as UTF-8.
	 */
	private String getTextForCurrentNode(boolean decodeIfBase64) throws IOException
	{
		String ret;
		String encoding;

		encoding = reader.getAttributeValue("encoding");
		ret = reader.getCurrentElementText();
		//positionToReadValue already moved past start element. Call setUsedElement to move past end element
		reader.setUsedElement();
		if (decodeIfBase64 && encoding != null && encoding.equals("base64"))
		{
			byte[] bytes = Base64.decode(ret);
			if (bytes == null)
				throw new IOException("Unable to decode base64 text");
			ret = new String(bytes, "UTF-8");
		}

		return ret;
	}

	private String getDecodedTextForCurrentNode() throws IOException
	{
		return getTextForCurrentNode(true);
	}

	private boolean hasNode(String expectedNodeName) throws IOException
	{
		int listIndex = getListIndex();
		return hasNode(expectedNodeName, listIndex);
	}

	/**
	 * Positions the reader at the next value element before comparing its name. Inside a list, the
	 * "index" attribute must be non-empty and equal to index; a missing attribute gives false, and
	 * a non-numeric one throws. A name mismatch gives false when unwritten defaults are supported,
	 * and an IOException otherwise.
	 */
	private boolean hasNode(String expectedNodeName, int index) throws IOException
	{
		boolean ret;
		String nodeName;
		String indexAttributeValue;

		ret = false;
		reader.positionToReadValue();
		nodeName = reader.getCurrentElementName();
		if (expectedNodeName.equals(nodeName))
		{
			if (index != NONE)
			{
				indexAttributeValue = reader.getAttributeValue("index");
				if (StringUtil.hasContent(indexAttributeValue) && index == parseInt(indexAttributeValue))
					ret = true;
			}
			else
				ret = true;
		}
		else if (!supportsUnwrittenDefaultValues())
			throw new IOException("Expected type " + expectedNodeName + ", but got type " + nodeName);

		return ret;
	}

	/**
	 * Splits off the text before the first '.' and stores the rest; "1.2.3" returns "1" and leaves
	 * "2.3". When no dot remains, it returns the remainder without changing it, so repeated calls
	 * keep returning the last part.
	 */
	private String getNextVersionPart()
	{
		String ret;
		int idx;
		String currentVersion;
		String nextVersionPart;

		ret = null;
		currentVersion = getCurrentVersion();
		if (currentVersion != null)
		{
			idx = currentVersion.indexOf('.');
			if (idx > -1)
			{
				nextVersionPart = currentVersion.substring(0, idx);
				ret = nextVersionPart;
				setCurrentVersion(currentVersion.substring(idx+1));
			}
			else
				ret = currentVersion;
		}

		return ret;
	}

	private byte parseByte(String valueStr) throws IOException
	{
		byte ret;

		try
		{
			ret = Byte.parseByte(valueStr);
		}
		catch (NumberFormatException nfe)
		{
			throw createNumberFormatIOException(valueStr);
		}

		return ret;
	}

	/**
	 * Package-visible so that other readers share the same conversion of NumberFormatException
	 * into IOException.
	 */
	static int parseInt(String valueStr) throws IOException
	{
		int ret;

		try
		{
			ret = Integer.parseInt(valueStr);
		}
		catch (NumberFormatException nfe)
		{
			throw createNumberFormatIOException(valueStr);
		}

		return ret;
	}

	/**
	 * The message comes from UtilConstants under "unable.to.parse.as.number", with the unparsable
	 * text as its argument.
	 */
	private static IOException createNumberFormatIOException(String valueStr)
	{
		return new IOException(UtilConstants.get("unable.to.parse.as.number", new String[] { valueStr }));
	}

	private boolean isEmpty(String fieldName)
	{
		return fieldName == null || fieldName.length() == 0;
	}

	/**
	 * The reader moves past the end element only when the subclass reports that this input owns
	 * it.
	 */
	private void endContainerElement() throws IOException
	{
		boolean readElement;

		readElement = onEndContainerElement();
		if (readElement)
			reader.movePastEndElement();
	}

}
