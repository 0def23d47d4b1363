package com.ellelia.xml;

import com.ellelia.util.Base64;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.XMLSerializationConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes serialized values as XML. Each value becomes a child element of the innermost open
 * element. Values equal to their default are left out unless serializeDefaultValues is set, so a
 * reader has to apply the same defaults to rebuild them.
 */
public class XMLSerializationOutput implements SerializationOutput
{	
	private XMLSerializationWriter writer;
	/**
	 * This is static, so it applies to every output at once. When true, every value is written
	 * even if it equals its default.
	 */
	public static boolean serializeDefaultValues = false;
	/**
	 * This counter is shared by all value types, so generated names depend on write order. For
	 * example, an int written with no name and then a long written with no name become int0 and
	 * long1.
	 */
	private int defaultNameCount;
	
	/**
	 * Creates a new output using the given stream
	 * @param out the output stream to write data to
	 * @param context the context object to get the XML root element from
	 */
	public XMLSerializationOutput(OutputStream out, SerializationOutputContext context) throws IOException
	{
		writer = new XMLSerializationWriter(out);
		// No element is open yet, so this goes straight to the underlying writer, ahead of the
		// root start tag.
		writer.writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		List<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute("xmlVersion", String.valueOf(4)));
		String productVersion = context.getProductVersion();
		if (productVersion != null)
		{
			attributes.add(new XMLAttribute("productVersion", productVersion));
		}
		String spVersion = context.getServicePackVersion();
		if (spVersion != null)
		{
			attributes.add(new XMLAttribute("servicePackVersion", spVersion));
		}
		// The root element stays open until close(), so everything written later nests inside it.
		writer.writeXMLStartTag(context.getXmlRootElementName(), attributes);
	}
	
	/**
	 * Closes the output, also writing the root closing tag to the file
	 */
	public void close() throws IOException
	{
		// This pops whatever element is innermost. If startClass/endClass or startList/endList
		// calls are unbalanced, it closes the wrong element.
		writer.writeCurrentXMLEndTag();
		writer.close();
	}

	public void flush() throws IOException
	{
		writer.flush();
	}

	public void reset() throws IOException
	{
	}

	public void write(byte[] b, int off, int len, String name) throws IOException
	{
		// This copies only the requested slice. For example, off=2 and len=3 copies b[2], b[3] and
		// b[4]. It throws if off+len runs past the end of b.
		byte toWrite[] = new byte[len];
		for (int i = off; i < off + len; i++)
		{
			toWrite[i - off] = b[i];
		}
		write(toWrite, name);
	}

	public void write(int i) throws IOException
	{
		// The tag is always "int". No default check is made and no generated name is used.
		writer.writeXMLTag("int", String.valueOf(i));
	}

	public void writeBufferedObject(ParasoftExternalizable externalizable) throws IOException
	{
		externalizable.writeExternal(this);
	}

	public void writeBytes(String s, String name) throws IOException
	{
		// getBytes() uses the platform default charset, so the bytes written can differ between
		// platforms.
		byte[] bytes = s.getBytes();
		write(bytes, name);
	}

	public void writeChar(int c, String name) throws IOException
	{
		writeChar(c, name, 0);
	}
	
	public void writeChar(int c, String name, int defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("char");
		// With defaultValue 0, a zero char writes no element.
		if (serializeDefaultValues || c != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(c));
		}
	}

	public void writeChars(String s, String name) throws IOException
	{
		// A null or empty name gives plain "Char" tags.
		if (isEmpty(name))
			name = "";
		// Each char becomes its own element. For example, "ab" with name "x" gives xChar 97 and
		// xChar 98. Chars equal to 0 are skipped by the default check.
		for (int i = 0; i < s.length(); i++)
			writeChar(s.charAt(i), new StringBuilder(String.valueOf(name)).append("Char").toString());
	}

	/**
	 * Writes an xml element to represent the end of an object
	 */
	public void endClass() throws IOException
	{
		writer.writeCurrentXMLEndTag();
	}

	/**
	 * Writes an xml element to represent the end of a list
	 */
	public void endList() throws IOException
	{
		writer.writeCurrentXMLEndTag();
	}

	/**
	 * Writes an xml element to represent the start of an object
	 */
	public void startClass(Object obj) throws IOException
	{
		String prettyName = "";
		String className = obj.getClass().getName();
		// For example, "a.b.Outer$Inner" gives the tag "Outer_Inner". The full name is kept in the
		// className attribute.
		int idx = className.lastIndexOf('.');
		if (idx > -1)
		{
			prettyName = className.substring(idx + 1);
			prettyName = prettyName.replace('$', '_');
		}
		List<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		attributes.add(new XMLAttribute("className", className));
		writer.writeXMLStartTag(prettyName, attributes);
	}

	/**
	 * Writes an xml element to represent the start of a list
	 */
	public void startList(String listName, int listSize) throws IOException
	{
		startList(listName, listSize, 0);
	}

	/**
	 * Writes an xml element to represent the start of a list
	 */
	public void startList(String listName, int listSize, int defaultListSize) throws IOException
	{
		// For example, listName "item" gives the container tag "items".
		String tagName = new StringBuilder(String.valueOf(listName)).append("s").toString();
		boolean writeIfEmpty = false;
		List<XMLAttribute> attributes = new ArrayList<XMLAttribute>();
		// The size attribute appears only when it differs from the default. In that case the
		// element is forced out even with no children, so the reader can still see the size.
		if (listSize != defaultListSize)
		{
			attributes.add(new XMLAttribute("size", String.valueOf(listSize)));
			writeIfEmpty = true;
		}
		writer.writeXMLStartTag(tagName, attributes, writeIfEmpty);
	}

	/**
	 * Should be called immediately before writing each object in a list
	 * (but not the class itself)
	 */
	public void prepareForListItem()
	{
		// Call this before each item so the next element written gets the following list index.
		writer.incrementListIndexAttributeForNextXMLElement();
	}

	/**
	 * Writes out the version of the given object for this serialization
	 */
	public void writeByteVersion(int b) throws IOException
	{
		// The version is attached to the innermost open element, so call this after the matching
		// startClass.
		writer.addVersion(String.valueOf(b));
	}

	/**
	 * Writes out the version of the given object for this serialization
	 */
	public void writeIntVersion(int i) throws IOException
	{
		writer.addVersion(String.valueOf(i));
	}

	/**
	 * Writes out the version of the given object for this serialization
	 */
	public void writeShortVersion(int s) throws IOException
	{
		writer.addVersion(String.valueOf(s));
	}

	/**
	 * Writes out the version of the given object for this serialization
	 */
	public void writeStringVersion(String version) throws IOException
	{
		writer.addVersion(version);
	}

	public void writeClassName() throws IOException
	{
		// No special class name handling for this class
	}

	/**
	 * Writes a byte array (encoded with base64)
	 */
	public void write(byte[] data, String name) throws IOException
	{
		// This goes through writeString, so the same default check and name generation apply to
		// the encoded text.
		String encodedString = Base64.encode(data);
		writeString(encodedString, name);
	}

	/**
	 * Writes a boolean with the given name to the stream.
	 */
	public void writeBoolean(boolean b, String name) throws IOException
	{
		writeBoolean(b, name, false);
	}
	
	/**
	 * Writes a boolean with the given name to the stream.
	 */
	public void writeBoolean(boolean b, String name, boolean defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("boolean");
		if (serializeDefaultValues || b != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(b));
		}
	}

	/**
	 * Writes a byte with the given name to the stream
	 */
	public void writeByte(int b, String name) throws IOException
	{		
		writeByte(b, name, 0);
	}
	
	/**
	 * Writes a byte with the given name to the stream
	 */
	public void writeByte(int b, String name, int defaultValue) throws IOException
	{		
		if (isEmpty(name))
			name = getDefaultName("byte");
		if (serializeDefaultValues || b != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(b));
		}
	}

	/**
	 * Writes a double with the given name to the stream
	 */
	public void writeDouble(double d, String name) throws IOException
	{
		writeDouble(d, name, 0.0);
	}
	
	/**
	 * Writes a double with the given name to the stream
	 */
	public void writeDouble(double d, String name, double defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("double");
		// Double.compare treats -0.0 as different from 0.0 and NaN as equal to NaN. So -0.0 is
		// written against a default of 0.0, and NaN is skipped against a default of NaN.
		if (serializeDefaultValues || Double.compare(d, defaultValue) != 0) {
			writer.writeXMLTag(name, String.valueOf(d));
		}
	}

	/**
	 * Writes the given string out as an encrypted string
	 */
	public void writeEncryptedString(String str, String name) throws IOException
	{
		writeEncryptedString(str, name, null);
	}
	
	public void writeEncryptedString(String str, String name, String defaultValue) throws IOException
	{
		// The default is compared against the plain string, before encryption.
		if (serializeDefaultValues || !StringUtil.equals(str, defaultValue)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				SerializationUtil.writeEncryptedString(dos, str);
			} finally
			{
				// The stream is closed before toByteArray so that every encrypted byte has reached
				// baos.
				dos.close();
			}
			byte[] bytes = baos.toByteArray();
			String encodedString = Base64.encode(bytes);
			writeString(encodedString, name);
		}
	}

	/**
	 * Writes a float with the given name to the stream
	 */
	public void writeFloat(float f, String name) throws IOException
	{
		writeFloat(f, name, 0.0f);
	}
	
	/**
	 * Writes a float with the given name to the stream
	 */
	public void writeFloat(float f, String name, float defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("float");
		// Float.compare treats -0.0f as different from 0.0f and NaN as equal to NaN.
		if (serializeDefaultValues || Float.compare(f, defaultValue) != 0) {
			writer.writeXMLTag(name, String.valueOf(f));
		}
	}

	/**
	 * Writes an int with the given name to the stream
	 */
	public void writeInt(int i, String name) throws IOException
	{
		writeInt(i, name, 0);
	}

	/**
	 * Writes an int with the given name to the stream
	 */
	public void writeInt(int i, String name, int defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("int");
		if (serializeDefaultValues || i != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(i));
		}
	}

	/**
	 * Writes a long with the given name to the stream
	 */
	public void writeLong(long l, String name) throws IOException
	{
		writeLong(l, name, 0);
	}

	/**
	 * Writes a long with the given name to the stream
	 */
	public void writeLong(long l, String name, long defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("long");
		if (serializeDefaultValues || l != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(l));
		}
	}

	/**
	 * Writes a string that might be longer than 64K. Default implementation
	 * simply calls {@link #writeString(String, String)}
	 */
	public void writeLongString(String str, String name) throws IOException
	{
		writeString(str, name);
	}
	
	/**
	 * Writes a string that might be longer than 64K. Default implementation
	 * simply calls {@link #writeString(String, String)}
	 */
	public void writeLongString(String str, String name, String defaultValue) throws IOException
	{
		writeString(str, name, defaultValue);
	}

	/**
	 * Writes an object
	 */
	public void writeObject(Object obj, String name) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// This is standard Java serialization, so obj and everything it references must be
		// Serializable. The stream is closed before toByteArray so buffered data is included.
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		try
		{
			oos.writeObject(obj);
		} finally
		{
			oos.close();
		}
		byte[] bytes = baos.toByteArray();
		write(bytes, name);
	}

	/**
	 * Writes a short with the given name to the stream
	 */
	public void writeShort(int s, String name) throws IOException
	{
		writeShort(s, name, 0);
	}

	/**
	 * Writes a short with the given name to the stream
	 */
	public void writeShort(int s, String name, int defaultValue) throws IOException
	{
		if (isEmpty(name))
			name = getDefaultName("short");
		if (serializeDefaultValues || s != defaultValue) {
			writer.writeXMLTag(name, String.valueOf(s));
		}
	}

	/**
	 * Writes a string with the given name to the stream; a null string is
	 * written as "null".
	 */
	public void writeString(String str, String name) throws IOException
	{
		writeString(str, name, XMLSerializationConstants.READ_WRITE_STRING_DEFAULT_VALUE);
	}
	
	/**
	 * Writes a string with the given name to the stream; a null string is
	 * written as "null".
	 */
	public void writeString(String str, String name, String defaultValue) throws IOException
	{
		writeGeneralString(str, name, defaultValue, "null");
	}

	/**
	 * Writes a list of strings with the given names to the stream
	 */
	public void writeString(Collection<String> list, String listName) throws IOException
	{
		writeString(list, listName, 0);
	}
	
	/**
	 * Writes a list of strings with the given names to the stream
	 * @param defaultListSize the size of the list when entries should not be written
	 */
	public void writeString(Collection<String> list, String listName, int defaultListSize) throws IOException
	{
		writeString(list, listName, XMLSerializationConstants.READ_WRITE_STRING_DEFAULT_VALUE, defaultListSize);
	}
	
	/**
	 * Writes a list of strings with the given names to the stream
	 */
	public void writeString(Collection<String> list, String listName, String defaultValue) throws IOException
	{
		writeString(list, listName, defaultValue, 0);
	}
	
	/**
	 * Writes a list of strings with the given names to the stream
	 * @param defaultListSize the size of the list when entries should not be written
	 */
	public void writeString(Collection<String> list, String listName, String defaultValue, int defaultListSize) throws IOException
	{
		writeGeneralString(list, listName, defaultValue, "null", defaultListSize);
	}
	
	/**
	 * Writes a string with the given name to the stream; a null string is
	 * treated as an empty string.
	 */
	public void writeUTF(String str, String name) throws IOException
	{
		writeUTF(str, name, "");
	}
	
	/**
	 * Writes a string with the given name to the stream; a null string is
	 * treated as an empty string.
	 */
	public void writeUTF(String str, String name, String defaultValue) throws IOException
	{
		// Null is mapped to "" before the default check, so a null and an empty string produce the
		// same output.
		if (str == null) str = "";
		if (defaultValue == null) defaultValue = "";
		writeGeneralString(str, name, defaultValue, "");
	}

	/**
	 * Writes a list of strings with the given names to the stream; null
	 * strings are treated as empty strings.
	 */
	public void writeUTF(Collection<String> list, String listName) throws IOException
	{
		writeUTF(list, listName, 0);
	}

	/**
	 * Writes a list of strings with the given names to the stream; null
	 * strings are treated as empty strings.
	 * @param defaultListSize the size of the list when entries should not be written
	 */
	public void writeUTF(Collection<String> list, String listName, int defaultListSize) throws IOException
	{
		writeUTF(list, listName, "", defaultListSize);
	}
	
	/**
	 * Writes a list of strings with the given names to the stream; null
	 * strings are treated as empty strings.
	 */
	public void writeUTF(Collection<String> list, String listName, String defaultValue) throws IOException
	{
		writeUTF(list, listName, defaultValue, 0);
	}

	/**
	 * Writes a list of strings with the given names to the stream; null
	 * strings are treated as empty strings.
	 * @param defaultListSize the size of the list when entries should not be written
	 */
	public void writeUTF(Collection<String> list, String listName, String defaultValue, int defaultListSize) throws IOException
	{
		// This copies the list with nulls replaced by "". A null list becomes an empty one.
		ArrayList<String> newList = new ArrayList<String>();
		if (list != null) {
			for (String str : list) {
				if (str == null) str = "";
				newList.add(str);
			}
		}
		if (defaultValue == null) defaultValue = "";
		writeGeneralString(newList, listName, defaultValue, "", defaultListSize);
	}
	
	/**
	 * Starts buffering all writes in a list. This should be done before writing any list members.
	 * After starting to buffer, no other methods should be called on the output until stopping
	 * buffering.
	 */
	public void startBufferingWrites()
	{
		writer.startBufferingWrites();
	}
	
	/**
	 * Stops buffering writes in a list. This should be done after writing all list members.
	 */
	public void stopBufferingWrites()
	{
		writer.stopBufferingWrites();
	}
	
	
	/**
	 * Writes a string with the given name to the stream, using nullValue in place of a null string.
	 * Strings containing characters that are illegal in XML are written base64-encoded.
	 */
	private void writeGeneralString(String str, String name, String defaultValue, String nullValue) throws IOException
	{		
		if (isEmpty(name))
			name = getDefaultName("string");
		// The default check runs before null is replaced. So a null written with nullValue "null"
		// cannot be told apart from the literal string "null".
		if (serializeDefaultValues || !StringUtil.equals(str, defaultValue)) {
			if (str == null)
			{
				str = nullValue;
			}
			List<XMLAttribute> attributes = null;
			// The encoding="base64" attribute tells a reader that the text holds UTF-8 bytes in
			// base64.
			if (StringUtil.hasIllegalXMLChars(str))
			{
				str = Base64.encode(str.getBytes("UTF-8"));
				attributes = new ArrayList<XMLAttribute>();
				attributes.add(new XMLAttribute("encoding", "base64"));
			}
			writer.writeXMLTag(name, attributes, str);
		}
	}
	
	/**
	 * Writes a list of strings with the given list, defaultValue, nullValue, defaultListSize
	 * to the stream.
	 */
	private void writeGeneralString(Collection<String> list, String listName, String defaultValue, String nullValue, int defaultListSize) throws IOException
	{	
		int size = 0;
		if (list != null) {
			size = list.size();
		} 
		// An empty list with default size 0 writes nothing at all. An empty list with
		// defaultListSize 3 is written as an empty container with size 0.
		boolean writeEntries = serializeDefaultValues || size > 0 || size != defaultListSize;
		if (writeEntries) {
			startList(listName, size, defaultListSize);
			if (list != null) {
				for (String str : list)
				{
					prepareForListItem();
					// Items use the singular listName inside the plural container. An empty
					// listName gets a freshly generated name for each item.
					writeGeneralString(str, listName, defaultValue, nullValue);
				}
			}
			endList();
		}
	}
	
	private boolean isEmpty(String str)
	{
		if ((str == null) || (str.length() == 0)) {
			return true;
		}
		return false;
	}

	private String getDefaultName(String base) {
		// For example, base "string" with the counter at 4 gives "string4", and the counter then
		// becomes 5.
		return new StringBuilder(String.valueOf(base)).append(String.valueOf(defaultNameCount++)).toString();
	}

}
