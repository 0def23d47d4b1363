package com.ellelia.util;

/**
 * Common constants used in the XML serialization
 * 
 *
 */
public interface XMLSerializationConstants {
    /**
     * The serialization version
     */
    byte SERIALIZATION_VERSION = 4;

    /**
     * The name of the root elements for different document styles
     */
    String PARASOFT_LOAD_TEST_ROOT_ELEMENT_NAME = "ParasoftLoadTestProject"; //$NON-NLS-1$
    String SOATEST_ROOT_ELEMENT_NAME = "SOAtestProject"; //$NON-NLS-1$
    String STUB_VALIDATION_FAILURES_ROOT_ELEMENT_NAME = "StubValidationFailures"; //$NON-NLS-1$

    /**
     * Commonly used tag names
     */
    String BASE64 = "base64"; //$NON-NLS-1$
    String BOOLEAN = "boolean"; //$NON-NLS-1$
    String BYTE = "byte"; //$NON-NLS-1$
    String CHAR = "char"; //$NON-NLS-1$
    /**
     * Differs from CHAR only in case; the two are distinct strings.
     */
    String CHAR2 = "Char"; //$NON-NLS-1$
    String CLASSNAME = "className"; //$NON-NLS-1$
    String DOUBLE = "double"; //$NON-NLS-1$
    String ENCODING = "encoding"; //$NON-NLS-1$
    String FLOAT = "float"; //$NON-NLS-1$
    String INDEX = "index"; //$NON-NLS-1$
    String INT = "int"; //$NON-NLS-1$
    String LONG = "long"; //$NON-NLS-1$
    /**
     * Also used as READ_WRITE_STRING_NULL_VALUE, so changing it changes how null strings are
     * represented.
     */
    String NULL = "null"; //$NON-NLS-1$
    String PLURAL_S = "s"; //$NON-NLS-1$
    String PRODUCT_VERSION = "productVersion"; //$NON-NLS-1$
    String SERVICE_PACK_VERSION = "servicePackVersion"; //$NON-NLS-1$
    String SHORT = "short"; //$NON-NLS-1$
    String SIZE = "size"; //$NON-NLS-1$
    String STRING = "string"; //$NON-NLS-1$
    String UTF_8 = "UTF-8"; //$NON-NLS-1$
    String VALUE = "value"; //$NON-NLS-1$
    String VERSION = "version"; //$NON-NLS-1$
    /**
     * Declares the same encoding as UTF_8, so the two must stay in step.
     */
    String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"; //$NON-NLS-1$
    String XML_VERSION = "xmlVersion"; //$NON-NLS-1$

    /**
     * The default value used for strings
     */
    String READ_WRITE_STRING_DEFAULT_VALUE = null;

    /**
     * The default value used for UTF's
     */
    String READ_WRITE_UTF_DEFAULT_VALUE = ""; //$NON-NLS-1$

    /**
     * The value used to represent null strings
     */
    String READ_WRITE_STRING_NULL_VALUE = NULL;
    
    /**
     * The value used to represent null UTF's
     */
    String READ_WRITE_UTF_NULL_VALUE = "";
    
}
