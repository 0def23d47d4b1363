package com.ellelia.xml;

import com.ellelia.util.GroupMap;

import java.util.Vector;

/**
 * Provides access to schema location information. The
 * {@link com.ellelia.xml.SchemaLocationProviderUtil} can provide an instance
 * of this interface. Declaring instances of this interface in applications
 * allows easy installation of advanced schema localization strategies such as XML
 * Entity Catalog resolution and download caching.
 *  
 */
public interface SchemaLocationProvider {

	/**
	 * Returns the group map of namespaces to one or more schema location.
	 * 
	 * @return the group map of namespaces to one or more schema location.
	 *     
	 */
	GroupMap getSchemaMap();
	
	/**
	 * Returns the vector of namespaces to skip validation on.
	 * 
	 * @return the vector of namespaces to skip validation on.
	 * 
	 */
	Vector getNamespacesToSkipValidation(); 
	
	/**
	 * Returns the vector which hold the xml catalog location.
	 * 
	 * @return the vector which hold the xml catalog location.
	 */
	Vector getCatalogLocations();
	
	/**
	 * Add a namespace to skip validation on.
	 * @param namespace  to add to exclude validation on.
	 */
	void addNamespaceToSkipValidation(String namespace);
}
