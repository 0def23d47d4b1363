/*
 * Writes a Map, such as java.util.Properties, as one XML element that wraps an item element per
 * entry, and each item holds a key child and a value child serialized through the Axis context.
 */
package com.ellelia.soap;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.MapSerializer;
import org.xml.sax.Attributes;

/**
   Serializer that can handle java.util.Properties.
 */
public class PropertiesSerializer
    extends MapSerializer{

    // STATIC FIELDS

    private static final QName NL_QNAME_KEY = new QName("", "key");
    private static final QName NL_QNAME_ITEM = new QName("", "item");
    private static final QName NL_QNAME_VALUE = new QName("", "value");


    // CONSTRUCTORS

    public PropertiesSerializer(){}


    // METHODS

    /**
       Serialize the properties object.
     */
    public void serialize(QName name, Attributes attributes, Object value,
        SerializationContext context)
    throws IOException{

        // The cast requires a Map value; anything else throws ClassCastException before any output
        // is written.
        Map map = (Map)value;
        context.startElement(name, attributes);
        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            // For example, the entry a=1 becomes item holding key a and value 1.
            context.startElement(NL_QNAME_ITEM, null);
            context.serialize(NL_QNAME_KEY, null, key);
            context.serialize(NL_QNAME_VALUE, null, val);
            // Closes the item, so each entry's elements stay nested within it.
            context.endElement();
        }
        // Closes the element opened at the start; it is still written when the map is empty.
        context.endElement();
    }

}
