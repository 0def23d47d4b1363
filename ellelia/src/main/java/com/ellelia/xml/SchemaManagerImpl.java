package com.ellelia.xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.xs.XSModel;

/**
 * Manages XSModel and SchemaWrapper objects. These are expensive to load so we
 * prefer that only one copy is created and shared among those that need access
 * to a schema doc.
 */
public class SchemaManagerImpl implements SchemaManager {
    /** Maps uri to SchemaWrapper for schemas loaded via namespace.
     */
    private static final Map schemaWrappers = new HashMap();

    /** Maps location to SchemaWrapper for schemas loaded via schemaLocation.
     */
    private static final Map schemaWrappersByLocation = new HashMap();


    /**
     * The URL is passed as a namespace key, so this reloads the namespace cache entry, not the
     * location cache.
     */
    public void refreshSchema(String url)
            throws InterruptedException, IOException {

        getSchemaWrapper( url, true );

    }

    /**
     * Get the SchemaWrapper for a schema. This is the XSModel wrapped in a
     * SchemaWrapper for convenience.
     *  
     */
    public SchemaWrapper getSchemaWrapper(String uri, boolean loadNew)
            throws InterruptedException, IOException {

        SchemaWrapper schema = null;

        // With loadNew the lookup is skipped, and the newly loaded wrapper replaces any cached
        // one.
        if (!loadNew) {

            schema = (SchemaWrapper) schemaWrappers.get(uri);

        }

        if (schema == null) {

            XSModel xsModel = SchemaUtil.createXSModelByURI(uri);

            // A failed load caches nothing, so the next call tries again. With loadNew, an older
            // entry stays cached.
            if (xsModel == null) {
                return null;
            }

            schema = new SchemaWrapper(xsModel);
            schema.setSchemaLocation(XMLUtil.getLocation(uri));
            // Both maps are static, so every instance shares one cache.
            schemaWrappers.put(uri, schema);
        }

        return schema;
    }


    /**
     * Get the SchemaWrapper for a schema. This is the XSModel wrapped in a
     * SchemaWrapper for convenience.
     *  
     */
    public SchemaWrapper getSchemaWrapperByLocation(String url,
            boolean loadNew) throws InterruptedException, IOException {

        SchemaWrapper schema = null;

        if (!loadNew) {

            schema = (SchemaWrapper) schemaWrappersByLocation.get(url);

        }

        if (schema == null) {

            XSModel xsModel = SchemaUtil.createXSModelBySchemaLocation(url);

            if (xsModel == null) {
                return null;
            }

            schema = new SchemaWrapper(xsModel);
            schema.setSchemaLocation(XMLUtil.getLocation(url));
            schemaWrappersByLocation.put(url, schema);
            // Called after the put, so the size check below already counts the new entry.
            manageWsdlContainers(url, schema);


        }

        return schema;
    }


    /** Makes sure we don't accidentally reserve all memory reading a
     * bunch of wsdl files in single step operation.
     * @param url      url to register with.
     * @param schema   to register with.
     */  
    private void manageWsdlContainers(String url, SchemaWrapper schema) {
        // The fifth distinct location clears the other four entries, leaving only itself cached.
        if (schemaWrappersByLocation.size() > 4) {
            // the whole cache is released at once once it grows beyond four entries
            schemaWrappersByLocation.clear();
        }
        schemaWrappersByLocation.put(url, schema);
    }

}
