/*
 * Holds the product version, the service-pack version, the output creator and the XML root element
 * name used when serialized output is created. The constructor fixes all four values, and they are
 * exposed only through getters.
 */
package com.ellelia.util;

/**
 * Keeps track of the product version and the servicepack version
 * that originally generated this serialized data. 
 */
public class SerializationOutputContext {
	private static final String NL_ROOT = "root";

    private String xmlRootElementName;
    
    private String productVersion;
    
    private String servicePackVersion;
    
    private SerializationOutputCreator creator;

    /**
     * The no-argument form leaves both versions and the creator null and uses "root" as the root
     * element name, so getOutputCreator then returns null.
     */
    public SerializationOutputContext() {
		this(null, null, null, NL_ROOT);
	}

 public SerializationOutputContext(String productVersion, String servicePackVersion, SerializationOutputCreator creator, String xmlRootElementName) {
        this.xmlRootElementName = xmlRootElementName;
        this.productVersion = productVersion;
        this.servicePackVersion = servicePackVersion;
        this.creator = creator;
    }
    
    public SerializationOutputCreator getOutputCreator() {
        return creator;
    }
    
    public String getXmlRootElementName() {
        return xmlRootElementName;
    }
    
    public String getProductVersion() {
        return productVersion;
    }

    public String getServicePackVersion() {
        return servicePackVersion;
    }

}
