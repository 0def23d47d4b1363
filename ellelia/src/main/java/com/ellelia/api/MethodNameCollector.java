package com.ellelia.api;

import com.ellelia.xml.StopParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the local name of the first element inside the "Body" element,
 * then stops parsing.
 */
public class MethodNameCollector extends DefaultHandler {

	private boolean reachedBody = false;

	private String methodName = null;

	public MethodNameCollector() {
		super();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (reachedBody) {
			methodName = localName;
			// Aborts the parse at the first child of Body; callers must catch
			// StopParsingException.
			throw new StopParsingException();
		}
		// Matches the local name only, so Body in any namespace counts.
		if (localName.equals("Body")) {
			reachedBody = true;
		}
	}

	public String getMethodName() {
		return methodName;
	}

}
