package com.ellelia.xml;

import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Wraps a StAX pull parser for reading serialized XML, keeping track with a
 * small state machine of whether the current start element has already been
 * used, so that reads of element names, attributes and text happen at the
 * right parser position.
 */
class XMLSerializationReader
{
	private Reader reader;
	private XMLStreamReader parser;
	private ReaderState state;
	
	enum ReaderState
	{
		/**
		 * In this state, the reader is at a start element which has not yet been
		 * used.
		 */
		UNUSED_START_ELEMENT,
		
		/**
		 * In this state, the reader is at a start element which has been used
		 * -- the next element should be read.
		 */
		USED_START_ELEMENT,
		
		/**
		 * In this state, the reader is at an end element.
		 */
		CLASS_END_ELEMENT
	}
	
	/**
	 * Creates a new xml stream reader using the given stream.
	 */
	XMLSerializationReader(InputStream in) throws IOException
	{
		try
		{
			reader = XMLSerializationUtil.createXMLSerializationReader(in);
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// Turning off DTD support and external entities stops the parser from processing a
			// DOCTYPE or fetching outside content.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			parser = factory.createXMLStreamReader(reader);
			// This leaves the parser on the root start element, in state UNUSED_START_ELEMENT.
			moveToNextParserState();
		} catch (XMLStreamException e)
		{
			throw new WrappedIOException(e);
		}
	}
	
	/**
	 * Moves the parser on to the next start or end element if the current start
	 * element has already been used.
	 */
	void positionToReadValue() throws IOException
	{
		try
		{
			// An unused start element or an end element is left in place for the caller.
			if (state == ReaderState.USED_START_ELEMENT)
				moveToNextParserState();
		} catch (XMLStreamException e)
		{
			throw new WrappedIOException(e);
		}
	}
	
	/**
	 * Gets the name of the current element.
	 */
	String getCurrentElementName() throws IOException
	{
		int eventType = parser.getEventType();
		if ((eventType == XMLStreamConstants.START_ELEMENT) ||
			(eventType == XMLStreamConstants.END_ELEMENT))
		{
			return parser.getLocalName();
		} else
		{
			throw new IOException("Reader must point at a start or end element to read an element name");
		}
	}
	
	/**
	 * Gets the value of the attribute with the given name for the current element.
	 */
	String getAttributeValue(String attrName) throws IOException
	{
		if (parser.getEventType() == XMLStreamConstants.START_ELEMENT)
		{
			return parser.getAttributeValue(null, attrName);
		} else
		{
			throw new IOException("Reader must point at a start element to read an attribute value");
		}
	}
	
	/**
	 * Gets the text for the current element.
	 */
	String getCurrentElementText() throws IOException
	{
		try
		{
			// getElementText needs a start element and leaves the parser on the matching end
			// element. The state is not updated here.
			return parser.getElementText();
		} catch (XMLStreamException e)
		{
			throw new WrappedIOException(e);
		}
	}
	
	/**
	 * Moves past the end element in whatever way is necessary -- so that the
	 * next start element is read in, regardless of which state it was.
	 */
	void movePastEndElement() throws IOException
	{
		// An unused start element is not moved past.
		if (state != ReaderState.UNUSED_START_ELEMENT)
		{
			try
			{
				if (state != ReaderState.CLASS_END_ELEMENT)
				{
					// From a used start element, this advances once. If that lands on an end
					// element, the next check advances again, so there are at most two moves.
					moveToNextParserState();
				}
				if (state == ReaderState.CLASS_END_ELEMENT)
				{
					moveToNextParserState();
				}
			} catch (XMLStreamException e)
			{
				throw new WrappedIOException(e);
			}
		}
	}
	
	/**
	 * Moves forward in the StAX pulling parser till a start element, an end element
	 * or the end of the document is reached.
	 */
	private void moveToNextParserState() throws XMLStreamException
	{
		// Starting at 0 matches none of the three events, so the loop always calls next() at least
		// once.
		int event = 0;
		/* Skip over all our uninteresting parser states (like new line) */
		while ((event != XMLStreamConstants.START_ELEMENT) &&
			   (event != XMLStreamConstants.END_ELEMENT) &&
			   (event != XMLStreamConstants.END_DOCUMENT))
		{
			event = parser.next();
		}
		// At END_DOCUMENT the state is left unchanged.
		if (event == XMLStreamConstants.START_ELEMENT)
		{
			state = ReaderState.UNUSED_START_ELEMENT;
		} else if (event == XMLStreamConstants.END_ELEMENT)
		{
			state = ReaderState.CLASS_END_ELEMENT;
		}
	}
	
	/**
	 * Closes the reader, reclaiming any resources used by it.
	 */
	void close() throws IOException
	{
		try
		{
			parser.close();
		} catch (XMLStreamException e)
		{
			throw new WrappedIOException(e);
		} finally
		{
			// The reader is closed even if parser.close() throws.
			reader.close();
		}
	}

	/**
	 * Records in the state of this reader that the current element has been
	 * used.
	 */
	void setUsedElement()
	{
		state = ReaderState.USED_START_ELEMENT;
	}
}
