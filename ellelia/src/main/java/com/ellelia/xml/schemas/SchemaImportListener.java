package com.ellelia.xml.schemas;

/**
 * Callback invoked when schemas are imported.
 * 
 */
public interface SchemaImportListener {
    /**
     * Invoked when schemas are imported.
     */
    public void importSchema();

    /**
     * True if this listener accepts non-SOAP schemas.
     */
    public boolean allowsNonSOAP();
}
