package com.ellelia.xml;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Tracks the namespace prefix mappings currently in scope during SAX parsing.
 */
public class NamespaceTracker extends DefaultHandler {
	/**
	 * Holds one URI per prefix. A redeclared prefix replaces the earlier URI, and endPrefixMapping
	 * removes the prefix.
	 */
	protected Map nsPrefixes = new TreeMap();

	public NamespaceTracker() {
	}

	public void startPrefixMapping(String prefix, String uri) {
		nsPrefixes.put(prefix, uri);
	}

	public void endPrefixMapping(String prefix) {
		nsPrefixes.remove(prefix);
	}

	/**
	 * Returns null for a prefix that is not currently mapped.
	 */
	public String getNamespaceURI(String prefix) {
		return (String) nsPrefixes.get(prefix);
	}

}
