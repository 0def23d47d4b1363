/*
 * Writes one XML element through another Writer and delays its start tag until content is passed
 * through unbuffered or finishWritingElement runs. While buffering, content collects in a buffer.
 * When the start tag is written, the dotted version from addVersion is appended as an attribute
 * and the buffer follows the tag. An element writer nested in another one takes the parent's
 * current list index as its "index" attribute.
 */
package com.ellelia.xml;

import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
	Writer that helps create XML elements. While buffering is on, content
	written to it is kept in a buffer, so that the start tag (with its
	attributes and version) can be written once all the content is known,
	followed by the buffered content.
*/
class XMLElementWriter extends Writer
{
	private static final String INDENTATION_STR = "  ";
	/**
	 * listIndexAttribute value meaning "not in a list". The first incrementListIndexAttribute call
	 * moves it to 0, the first item's index.
	 */
	private static final int NONE = -1;
	private String elementName;
	private List<XMLAttribute> attributes;
	private StringBuffer version;
	private int indents;
	private boolean writeIfEmpty;
	private StringBuffer buffer;
	private Writer wrappedWriter;
	/**
	 * Nesting counter; writes are buffered while it is above zero, so start and stop calls must
	 * pair.
	 */
	private int bufferingCount;
	/**
	 * Ensures the start tag, version and buffer are emitted at most once.
	 */
	private boolean wroteStartElement;
	private int listIndexAttribute = NONE;

	XMLElementWriter(String elName, List<XMLAttribute> attrs, int numIndents, Writer writer, boolean createElementIfBufferIsEmpty)
	{
		this.elementName = elName;
		this.attributes = attrs;
		this.indents = numIndents;
		this.writeIfEmpty = createElementIfBufferIsEmpty;
		this.wrappedWriter = writer;

		// Adds the parent's "index" attribute to attrs, so attrs must be non-null and modifiable
		// when the parent is in a list.
		if (wrappedWriter instanceof XMLElementWriter)
			((XMLElementWriter)wrappedWriter).addListIndexAttributeIfNeeded(attrs);
	}

	public void close() throws IOException
	{
		wrappedWriter.close();
	}

	public void flush() throws IOException
	{
		wrappedWriter.flush();
	}

	public void write(char[] cbuf, int off, int len) throws IOException
	{
		if (bufferingCount > 0)
		{
			if (buffer == null)
				buffer = new StringBuffer();
			buffer.append(cbuf, off, len);
		}
		else
		{
			writeStartElementIfNeeded();
			wrappedWriter.write(cbuf, off, len);
		}
	}

	void startBufferingWrites()
	{
		bufferingCount++;
	}

	void stopBufferingWrites()
	{
		bufferingCount--;
	}

	/**
	 * Child element on one line at indents+1, with XML-escaped contents. It goes through write, so
	 * it is buffered while buffering is on; the end tag has no indentation because it stays on the
	 * same line.
	 */
	void writeSubElement(String subElementName, List<XMLAttribute> subElementAttributes, String contents) throws IOException
	{
		String element;

		addListIndexAttributeIfNeeded(subElementAttributes);
		element = createXMLStartTag(subElementName, subElementAttributes, false, indents + 1);
		write(element);
		contents = StringUtil.toXML(contents, false, false);
		write(contents);
		write(createXMLEndTag(subElementName, 0));
	}

	/**
	 * An element with no buffered content and writeIfEmpty false writes nothing at all. The end
	 * tag goes straight to the wrapped writer.
	 */
	void finishWritingElement() throws IOException
	{
		String element;

		if (writeIfEmpty || buffer != null)
			writeStartElementIfNeeded();

		if (wroteStartElement)
		{
			element = createXMLEndTag(elementName, indents);
			wrappedWriter.write(element);
		}
	}

	/**
	 * Joins parts with dots: "1" then "2" gives "1.2". Parts added after the start tag is written
	 * do not appear in the output.
	 */
	void addVersion(String versionPart)
	{
		if (version == null)
			version = new StringBuffer();
		else
			version.append(".");
		version.append(versionPart);
	}

	void incrementListIndexAttribute()
	{
		listIndexAttribute++;
	}

	private void addListIndexAttributeIfNeeded(List<XMLAttribute> attrs)
	{
		if (listIndexAttribute != NONE)
			attrs.add(new XMLAttribute("index", String.valueOf(listIndexAttribute)));
	}

	private void writeStartElementIfNeeded() throws IOException
	{
		String startTag;

		if (!wroteStartElement)
		{
			// The version attribute is dropped when the element has no attribute list.
			if (version != null && attributes != null)
				attributes.add(new XMLAttribute("version", version.toString()));
			startTag = createXMLStartTag(elementName, attributes, true, indents);
			wrappedWriter.write(startTag);
			wroteStartElement = true;
			if (buffer != null)
			{
				wrappedWriter.write(buffer.toString());
				buffer = null;
			}
		}
	}

	private String createXMLStartTag(String name, List<XMLAttribute> attrs, boolean addLineFeed, int indents)
	{
		StringBuffer buf = new StringBuffer();

		appendIndentation(buf, indents);

		buf.append("<");
		buf.append(name);
		if (attrs != null)
		{
			for (XMLAttribute attr : attrs)
			{
				buf.append(" ");
				buf.append(attr.getName());
				buf.append("=\"");
				buf.append(attr.getValue());
				buf.append("\"");
			}
		}
		buf.append(">");

		if (addLineFeed)
			buf.append("\n");

		return buf.toString();
	}

	private String createXMLEndTag(String name, int indents)
	{
		StringBuffer buf = new StringBuffer();

		appendIndentation(buf, indents);

		buf.append("</");
		buf.append(name);
		buf.append(">\n");

		return buf.toString();
	}

	private void appendIndentation(StringBuffer buf, int indents)
	{
		for (int i = 0; i < indents; i++)
			buf.append(INDENTATION_STR);
	}

}
