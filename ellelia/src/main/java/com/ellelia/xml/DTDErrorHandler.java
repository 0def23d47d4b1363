package com.ellelia.xml;

import org.xml.sax.ext.DefaultHandler2;

/**
 * Lexical handler that refuses any DTD: startDTD throws DTDException.
 */
public class DTDErrorHandler extends DefaultHandler2 {

	public void startDTD(String name, String publicId, String systemId) {
		throw new DTDException();
	}
}
