package com.ellelia.soap;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseSerializerFactory;

/**
   Factory class to obtain an instance of PropertiesSerializer.
 */
public class PropertiesSerializerFactory
    extends BaseSerializerFactory{

    /**
       Create a factory for the given Java and XML types.
     */
    public PropertiesSerializerFactory(Class javaType, QName xmlType){
        // The arguments are the serializer class, then the XML type, then the Java type, which
        // reverses this constructor's parameter order.
        super(PropertiesSerializer.class, xmlType, javaType);
    }

}
