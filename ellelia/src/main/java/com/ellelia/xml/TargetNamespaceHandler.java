/*
 * Captures the targetNamespace attribute of the first element a SAX parse reports, then ends the
 * parse by throwing StopParsingException, which callers must catch. Afterwards getTargetNamespace
 * returns it, or null if absent.
 */
package com.ellelia.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the targetNamespace attribute of the root element, then stops parsing.
 * 
 */
public class TargetNamespaceHandler extends DefaultHandler
{
    private static final String NL_TARGET_NAMESPACE = "targetNamespace";
    
    private String targetNamespace;

    @Override
    public void startElement (String uri, String localName, String qName,
        Attributes attributes)
    {
        // getValue(String) matches by qualified name, so only an unprefixed targetNamespace
        // attribute is found.
        targetNamespace = attributes.getValue( NL_TARGET_NAMESPACE );
        throw new StopParsingException();
    }

    public String getTargetNamespace()
    {
        return targetNamespace;
    }
}
