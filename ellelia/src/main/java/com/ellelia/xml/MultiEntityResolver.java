package com.ellelia.xml;

import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This allows us to parse documents with multiple locations defined. It traverses
 * the entity resolvers in the order they occur in the supplied vector until one
 * of them resolves the entity.
 */
public class MultiEntityResolver implements EntityResolver, XMLEntityResolver {
	/**
	 * Stores the vector of entity resolvers in the order that they are declared.
	 */
	private Vector entityResolvers;

	/**
	 * This constructs a new {@link MultiEntityResolver} with the specified vector
	 * of entity resolvers in the order supplied.
	 * @param resolvers Vector of entity resolvers.
	 */

	public MultiEntityResolver(Vector resolvers) {
		// The vector is stored by reference, so later changes by the caller affect resolution. A
		// null vector makes both methods return null.
		this.entityResolvers = resolvers;
	}

	/**
	 * Resolve an external entity. When XML InputSource is resolved from specified publicId or systemId, that InputSource must be returned.
	 * @param publicId  The public identifier of the external entity being referenced, or null if none was supplied.
	 * @param systemId  The system identifier of the external entity being referenced.
	 * @return  an InputSource object describing the new input source, or null to request that the parser open a regular URI connection to the system identifier.
	 * @throws SAXException  Any SAX exception, possibly wrapping another exception.
	 * @throws IOException  A Java-specific IO exception, possibly the result of creating a new InputStream or Reader for the InputSource.
	 */
	public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException, IOException {
		InputSource ret = null;
		if (entityResolvers != null) {
			Iterator it = entityResolvers.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				// Entries that are not SAX resolvers are skipped. One list may mix SAX and XNI
				// resolvers, and each method uses only its own kind.
				if (obj instanceof EntityResolver) {
					EntityResolver resolver = (EntityResolver) obj;
					// A resolver that throws is reported and the next one is tried, so one failing
					// location does not stop the search.
					try {
						ret = resolver.resolveEntity(publicId, systemId);
						if (ret != null)
							return ret;
					} catch (SAXException se) {
						AppLogger.showMessage(se.getMessage());
					} catch (IOException ioe) {
						AppLogger.showMessage(ioe.getMessage());
					}
				}
			}
		}
		// Null means no resolver matched, and the parser then opens the system identifier itself.
		return ret;
	}

	/**
	 * Resolve an external entity. When XML InputSource is resolved from specified publicId or systemId, that InputSource must be returned.
	 * @param resourceIdentifier   of the external resourcewanted.
	 * {@link XMLResourceIdentifier}
	 * @return  an XMLInputSource object describing the new input source, 
	 *          or null to request that the parser open a regular URI connection to
	 *          the system identifier.
	 * @throws XNIException  Thrown by entity resolver to signal an error.
	 * @throws IOException  Thrown by entity resolver to signal an I/O error.
	 */
	public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier)
		throws XNIException, IOException {
		XMLInputSource ret = null;
		if (entityResolvers != null) {
			Iterator it = entityResolvers.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				// Only XNI resolvers are consulted here, in list order. The first non-null result
				// wins, and exceptions are reported and skipped.
				if (obj instanceof XMLEntityResolver) {
					XMLEntityResolver resolver = (XMLEntityResolver) obj;
					try {
						ret = resolver.resolveEntity(resourceIdentifier);
						if (ret != null)
							return ret;
					} catch (XNIException xe) {
						AppLogger.showMessage(xe.getMessage());
					} catch (IOException ioe) {
						AppLogger.showMessage(ioe.getMessage());
					}
				}
			}
		}
		return ret;
	}
}
