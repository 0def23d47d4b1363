package com.ellelia.ws.wsil;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one [name, location] pair per service element of a WSIL document, in document order.
 * Index 0 is the abstract text and index 1 is the description location.
 */
public class WSILUrlHandler extends DefaultHandler {

	private static final String NL_ABSTRACT = "abstract"; //$NON-NLS-1$
	private static final String NL_LOCATION = "location"; //$NON-NLS-1$
	private static final String NL_SERVICE = "service"; //$NON-NLS-1$
	private static final String NL_DESCRIPTION = "description"; //$NON-NLS-1$

	/**
	 * Tagged paired URL-Name list, peers are in the same order like WSIL document has.
	 * <p>
	 * E.g. <code>Vector<String[2]></code>
	 * </p>
	 */
	private final Vector urlNamePairList = new Vector();

	private String[] urlNamePair;

	private boolean parseCharacters = false;

	public void startElement(String uri, String localName, String qName, Attributes attributes) {

		// A fresh array is made for each service, so pairs already in the list are never
		// overwritten by a later service.
		if (localName.equals(NL_SERVICE)) {
			//new pair - previous is stored already
			urlNamePair = new String[2];
		}

		if (localName.equals(NL_ABSTRACT) && urlNamePair != null) {
			parseCharacters = true;
		}

		// This needs an enclosing service start tag to have been seen first, so that urlNamePair
		// exists.
		if (localName.equals(NL_DESCRIPTION)) {
			urlNamePair[1] = attributes.getValue(NL_LOCATION);
		}

	}

	public void endElement(String namespaceURI, String localName, String qName) {

		// The pair is added when the service closes, even if the name or location slot is still
		// null.
		if (localName.equals(NL_SERVICE)) {

			// last peer added (if we encountered any). Note that saving last 
			// peer does not seem to be a buggy way, because the peer is "completed" 
			// when closing the tag and next peer is allocated when opening the new tag - no breaks!
			this.urlNamePairList.add(urlNamePair);
			urlNamePair = null;

		}

	}

	/**
	 * Only the first character chunk after an abstract start tag is kept. A SAX parser may split
	 * text into several chunks, so a long abstract can end up shortened.
	 */
	public void characters(char[] ch, int start, int length) {
		if (parseCharacters) {
			// read first char block of <abstract>...</abstract> as a name of WSDL file:
			urlNamePair[0] = String.copyValueOf(ch, start, length);
			// not read next char blocks of <abstract>...</abstract>
			parseCharacters = false;
		}
	}

	/**
	 * Additional method used instead of getter directly from outside class.
	 * 
	 * @return A tagged URL-Name pair list as Vector,
	 *         Like this <code>Vector<String[2]></code>
	 */
	public Vector getUrlNamePairList() {
		return urlNamePairList;
	}

}
