/*
 * Creates XML serialization outputs, one new XMLSerializationOutput per call, which writes the XML
 * declaration and root start tag to the stream at once.
 */
package com.ellelia.xml;

import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.util.SerializationOutputCreator;

import java.io.IOException;
import java.io.OutputStream;

public class XMLSerializationOutputCreator implements SerializationOutputCreator
{
	public SerializationOutput createOutput(OutputStream os, SerializationOutputContext context) throws IOException
	{
		// The root element stays open until close() is called on the returned output.
		return new XMLSerializationOutput(os, context);
	}

}
