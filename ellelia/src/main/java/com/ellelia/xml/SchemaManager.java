package com.ellelia.xml;

import java.io.IOException;

/**
 * Manages XSModel and SchemaWrapper objects. These are expensive to load so we
 * prefer that only one copy is created and shared among those that need access
 * to a schema doc.
 * 
 */
public interface SchemaManager {

    /** Loads or reloads an XSModel for a schema.
     * @param url   to create XSchema from.
     * @throws InterruptedException if the operation is interrupted
     * @throws IOException if IO error occurs.
     */
    void refreshSchema(String url) throws InterruptedException, IOException; 

    /**
     * Get the schema wrapper for a schema. This is the XSModel wrapped in a
     * SchemaWrapper to add functions like top level component lookup.
     * 
     * @param namespace
     *            identifier (URI) of target namespace.
     * @param loadNew
     *            specifies if a new schema should be loaded even if one is
     *            already loaded.  Otherwise the old one is reused.
     * @return the SchemaWrapper for the specified namespace. The method does
     *         not guarantee that the wrapper contain XSModel information.
     *         Methods of this class can return null for schema information.
     * @throws InterruptedException if the operation is interrupted
     * @throws IOException if IO error occurs.
     *  
     */
    SchemaWrapper getSchemaWrapper(String namespace, boolean loadNew)
            throws InterruptedException, IOException;


    /**
     * Get the SchemaWrapper for a schema. This is the XSModel wrapped in an
     * SchemaWrapper for convenience.
     * 
     * @param url
     *            location of schema.
     * @param loadNew
     *            specifies if a new schema should be loaded even if one is
     *            already loaded.  Otherwise the old one is reused.
     * @return the SchemaWrapper for the specified location. The method does
     *         not guarantee that the wrapper contain XSModel information.
     *         Methods of this interface can return null for schema information.
     * @throws InterruptedException if the operation is interrupted
     * @throws IOException if IO error occurs.
     *  
     */
    SchemaWrapper getSchemaWrapperByLocation(String url, boolean loadNew)
            throws InterruptedException, IOException;
}
