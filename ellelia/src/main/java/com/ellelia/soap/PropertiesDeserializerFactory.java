package com.ellelia.soap;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;

/**
 * Factory class to obtain an instance of PropertiesDeserializer.
 */
public class PropertiesDeserializerFactory
    extends BaseDeserializerFactory{

    /**
     * Create a factory for the given Java and XML types.
     */
    public PropertiesDeserializerFactory(Class javaType, QName xmlType){
        // The superclass takes the deserializer class, then the XML type, then the Java type,
        // which is the reverse of this constructor's parameter order.
        super(PropertiesDeserializer.class, xmlType, javaType);
    }

}
