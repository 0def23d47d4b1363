/*
 * Supplies WSDL4J with input sources for a base WSDL document and the documents it imports,
 * resolving each import against its parent location and caching the resulting InputSource by
 * absolute URL. It also remembers the last import URL it resolved, so callers can report which
 * document was being loaded.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.xml.WSDLLocator;

import org.xml.sax.InputSource;

public class WsdlLocatorImpl implements WSDLLocator {

	private InputSource baseInputSource;
	private InputSourceFactory inputSourceFactory;
	private String latestImportURI;
	private Map cachedInputSources;

	public WsdlLocatorImpl(InputSource baseInputSource,
			InputSourceFactory inputSourceFactory) {

		this.baseInputSource = baseInputSource;
		this.inputSourceFactory = inputSourceFactory;
		this.cachedInputSources = new HashMap();

	}

	// implements javax.wsdl.xml.WSDLLocator

	public void close() {
	}

	public InputSource getBaseInputSource() {
		return baseInputSource;
	}

	public String getBaseURI() {

		return baseInputSource.getSystemId();
	}

	public InputSource getImportInputSource(String parentLocation,
			String importLocation) {

		InputSource ret = null;

		try {
			URL url = null;
			if (parentLocation != null) {
				url = new URL(new URL(parentLocation), importLocation);
			} else {
				url = new URL(importLocation);
			}

			latestImportURI = url.toString();
			// A document imported twice gets the same cached InputSource, and a factory that
			// returns null falls back to a plain system-id source. A malformed URL is logged and
			// null is returned.
			ret = (InputSource) cachedInputSources.get(latestImportURI);
			if (ret == null) {
				if (inputSourceFactory != null) {
					ret = inputSourceFactory.createInputSource(latestImportURI);
				}
				if (ret == null) {
					ret = new InputSource(latestImportURI);
				}
				cachedInputSources.put(latestImportURI, ret);
			}
		} catch (MalformedURLException e) {
			AppLogger.logException(e);
		}

		return ret;
	}

	public String getLatestImportURI() {
		return latestImportURI;
	}
}
