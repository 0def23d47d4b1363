/*
 * Accessors for a WSDL document's URL, port locations, documentation and schema text.
 */
package com.ellelia.ws.wsdl;

import java.util.Enumeration;

public interface WsdlContainer {
	String getURL();
	Enumeration getPortLocations();
	String getDocumentation();
	String getXMLSchema();
}
