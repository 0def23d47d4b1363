/*
 * Configures a Xerces schema loader for one WSDL: schema errors go to a WsdlSchemaErrorHandler
 * bound to that WSDL, the SOAP encoding and XML Schema namespaces are mapped to locations from
 * XMLUtil, and loaded grammars are kept in the supplied grammar pool.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.xml.XMLUtil;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.util.XMLGrammarPoolImpl;

public class DelayedXMLSchemaLoader extends XMLSchemaLoader
{
    private static final String NL_SOAP_ENCODING_XSD = "http://schemas.xmlsoap.org/soap/encoding/";
    
    private static final String NL_XML_SCHEMA_URL = "http://www.w3.org/2001/XMLSchema";

    private static final String NL_EXT_SCHEMA 
        = "http://apache.org/xml/properties/schema/external-schemaLocation";
    
    private static final String NL_GRAMMAR_POOL 
        = "http://apache.org/xml/properties/internal/grammar-pool";
    
    private WsdlSchemaErrorHandler errorHandler;

    public DelayedXMLSchemaLoader(WsdlWrapper wsdl, XMLGrammarPoolImpl grammarPool) 
    {
        errorHandler = new WsdlSchemaErrorHandler(wsdl);
        
        setSchemaLocations();
        setErrorHandler(errorHandler);
        // Grammars the loader reads are stored in and looked up from this pool, so loaders given
        // the same pool share parsed schemas.
        setProperty(NL_GRAMMAR_POOL, grammarPool);
    }
    
    private void setSchemaLocations()
    {
        // Builds the external-schemaLocation value as space-separated namespace/location pairs,
        // for example "nsA locA nsB locB" when both lookups succeed, or a single pair when only
        // one does.
        StringBuffer nsa = new StringBuffer();
        String location = XMLUtil.getLocation(NL_SOAP_ENCODING_XSD);
        if (location != null && location.length() > 0)
            nsa.append(NL_SOAP_ENCODING_XSD + " " + location);
        
        location = XMLUtil.getLocation(NL_XML_SCHEMA_URL);
        if (location != null && location.length() > 0)
        {
            if (nsa.length() > 0)
                nsa.append(" ");
            nsa.append(NL_XML_SCHEMA_URL + " " + location);
        }
        
        // avoid setting empty locations
        if (nsa.length() > 0) 
            setProperty(NL_EXT_SCHEMA, nsa.toString());
    }
}
