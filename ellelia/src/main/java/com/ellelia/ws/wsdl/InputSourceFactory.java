/*
 * Creates a SAX InputSource for the document at a given system identifier.
 */
package com.ellelia.ws.wsdl;

import org.xml.sax.InputSource;

public interface InputSourceFactory
{
    public InputSource createInputSource(String systemId);
}
