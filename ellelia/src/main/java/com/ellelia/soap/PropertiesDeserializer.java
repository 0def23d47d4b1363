package com.ellelia.soap;

import java.util.Properties;

import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.MapDeserializer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles conversion of XML containing properties definitions into a
 * java.util.Properties instance.
 */
public class PropertiesDeserializer
    extends MapDeserializer{

    // METHODS

    /**
     * Set the value of an empty Properties map ahead of time.
     */
    public void onStartElement(String namespace, String localName, String qName,
        Attributes attributes, DeserializationContext context)
        throws SAXException{

        // A new empty Properties is set as the value at each element start, so later entries land
        // in a Properties. The superclass start handling is not invoked.
        setValue(new Properties());
    }
}
