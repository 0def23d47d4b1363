package com.ellelia.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Encapsulates the details of writing XML files for serialization, keeping
 * a stack of writers for the currently open elements.
 *
 */
class XMLSerializationWriter
{
	private Writer writer;
	private Stack<XMLElementWriter> xmlElementWriters;

	/**
	 * Creates an xml writer using the given stream.
	 */
	public XMLSerializationWriter(OutputStream out) throws IOException
	{
		// UTF-8 matches the encoding declared in the XML header.
		writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
		xmlElementWriters = new Stack<XMLElementWriter>();
	}
	
	/**
	 * Writes a start tag with the given name
	 */
	void writeXMLStartTag(String tagName, List<XMLAttribute> attributes) throws IOException
	{
		writeXMLStartTag(tagName, attributes, true);
	}
	
	/**
	 * Writes a start tag with the given name
	 */
	void writeXMLStartTag(String tagName, List<XMLAttribute> attributes, boolean writeIfEmpty) throws IOException
	{
		// The new element writes through the innermost open element's writer, or through the base
		// writer at top level, and records the current stack depth.
		XMLElementWriter elementWriter = new XMLElementWriter(tagName, attributes, xmlElementWriters.size(), getWriter(), writeIfEmpty);
		xmlElementWriters.push(elementWriter);
		
	}
	/**
	 * Writes a complete element with the given name and content inside the current element
	 */
	void writeXMLTag(String tagName, String content) throws IOException
	{
		writeXMLTag(tagName, null, content);
	}
	
	/**
	 * Writes a complete element with the given name, attributes and content inside the current element
	 */
	void writeXMLTag(String tagName, List<XMLAttribute> attributes, String content) throws IOException
	{
		if (attributes == null) {
			attributes = new ArrayList<XMLAttribute>();
		}
		// peek() throws EmptyStackException if no element is open.
		xmlElementWriters.peek().writeSubElement(tagName, attributes, content);
	}
	
	/**
	 * Writes an end tag for the current tag and removes it from the stack of open elements.
	 */
	void writeCurrentXMLEndTag() throws IOException
	{
		// This removes the innermost element, so end calls must mirror start calls exactly.
		xmlElementWriters.pop().finishWritingElement();
	}
	
	/**
	 * Writes the given string to a line with a newline character at the end.
	 */
	void writeLine(String str) throws IOException
	{
		// Before any element is open this writes to the base writer. Otherwise it writes through
		// the innermost element.
		Writer writer = getWriter();
		writer.write(str);
		writer.write("\n");
	}

	/**
	 * Adds the given version part to this writer
	 */
	void addVersion(String versionPart) 
	{
		xmlElementWriters.peek().addVersion(versionPart);
	}
	
	/**
	 * Closes this writer.
	 */
	void close() throws IOException
	{
		// If elements are still open, this closes the innermost element's writer rather than the
		// base writer.
		getWriter().close();
	}
	
	/**
	 * Flushes this writer.
	 */
	void flush() throws IOException
	{
		getWriter().flush();
	}

	/**
	 * Starts buffering tags in a list. This should be done before writing the first member.
	 */
	void startBufferingWrites()
	{
		xmlElementWriters.peek().startBufferingWrites();
	}
	
	/**
	 * Stops buffering writes in a list. This should be done after writing the last member.
	 */
	void stopBufferingWrites()
	{
		xmlElementWriters.peek().stopBufferingWrites();
	}
	
	/**
	 * Increments the list index attribute for the next element written in the current element.
	 */
	void incrementListIndexAttributeForNextXMLElement()
	{
		xmlElementWriters.peek().incrementListIndexAttribute();
	}
	
	
	/**
	 * Returns the writer of the innermost open element, or the underlying writer if no
	 * element is open.
	 */
	private Writer getWriter()
	{
		// Writing through the innermost element is what lets its buffering capture nested output.
		if (xmlElementWriters.size() > 0) {
			return xmlElementWriters.peek();
		} else {
			return writer;
		}
		
		
	}
}
