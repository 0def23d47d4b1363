package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.ws.WSConstants;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;

import org.apache.xerces.impl.xs.XSDDescription;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Various WSDL utility functions.
 */
public class Wsdl4jUtil {
	// WSDL properties
	private static final String VERBOSE_PROPERTY="javax.wsdl.verbose";
	/**
	 * Ordered from three slashes down; the four-slash form is tested first in fixUrl, since every
	 * longer prefix also starts with each shorter one.
	 */
	private static final String FILE_PREFIX_TRIPLE_SLASH = "file:///";
	private static final String FILE_PREFIX_DOUBLE_SLASH = "file://";
	private static final String FILE_PREFIX_SINGLE_SLASH = "file:/";
    private static final String FILE_PREFIX_QUAD_SLASH = "file:////";
    private static final String OS_NAME_PROPERTY = "os.name";
    private static final String WINDOWS_OS_PREFIX = "Win";
    
	// WSDL qualified element names
	private static final String XMLNS_PREFIX = "xmlns:";
	private static final String TARGET_NAMESPACE_ATTR = "targetNamespace";
	private static final String IMPORT_ELEMENT = "import";
	private static final String NAMESPACE_ATTR = "namespace";
	private static final String COMPLEX_TYPE_ELEMENT = "complexType";
	private static final String ELEMENT_NAME = "element";
	private static final String XMLSCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

	// Constants
	private static final String XML_VERSION_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/**
	 * Message texts are looked up once, when the class is loaded.
	 */
	private static final String STR_NO_PORTS_DEFINED = WSConstants.get("no.ports.defined");	
	private static final String STR_NO_PORT_LOCATION = WSConstants.get("no.port.location");	
	private static final String STR_NO_BINDINGS_DEFINED = WSConstants.get("no.bindings.defined");
	private static final String STR_THIS_MAY_BE_AN_IMPORTED = WSConstants.get("this.may.be.an.imported");	
	private static final String SEMANTIC = "Semantic";

	/**
	 * Creates a wrapper containing WSDL definition. If no definition can
	 * be parsed, exception is thrown.
	 * This method actually parses and creates the collection and automatically
	 * gets all referenced imports, so all elements in the WSDL definition are
	 * actually defined and available via the <code>TestableWsdl</code>
	 * @param url The URL of the WSDL document to be parsed.
	 * @param handler Errors handler.
	 * @return Wrapper containing WSDL definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 * @throws IOException In case of network, disk, or connection error.
	 */
	public static TestableWsdl createTestableWsdl(String url, WsdlErrorHandler
		handler) throws WSDLException, IOException {
			// Parsed straight from the URL; schemas are built without the RPC-literal check and
			// without an entity resolver.
			Definition def = createWsdlDefinition(url, handler);
			return createTestableWsdl(def, false, null, handler);
	}

	/**
	 * Creates a wrapper containing WSDL definition. If no definition can
	 * be parsed, exception is thrown.
	 * This method actually parses and creates the collection and automatically
	 * gets all referenced imports, so all elements in the WSDL definition are
	 * actually defined and available via the <code>TestableWsdl</code>
	 * @param input Base input source.
	 * @param url The base URL for the wrapper.
	 * @param inputSourceFactory Factory for creating input sources.
	 * @param xmlEntityResolver Entity resolver for resolving input sources.
	 * @param handler Errors handler.
	 * @return Wrapper containing WSDL definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 * @throws IOException In case of network, disk, or connection error.
	 */
	public static TestableWsdl createTestableWsdl(InputSource input, String url,
			InputSourceFactory inputSourceFactory, XMLEntityResolver xmlEntityResolver,
			WsdlErrorHandler handler) throws WSDLException, IOException {
		Definition def = createWsdlDefinitionForInputSource(input, url, inputSourceFactory, handler);
		return createTestableWsdl(def, false, xmlEntityResolver, handler);
	}

	/**
	 * Creates a WSDL definition using given input source. If no definition can
	 * be parsed, exception is thrown.
	 * @param input Input WSDL source.
	 * @param url The base URL for all WSDL imports.
	 * @param inputSourceFactory Factory used to create input sources.
	 * @return WSDL definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 */
	public static Definition createWsdlDefinition(InputSource input, String url,
		InputSourceFactory inputSourceFactory) throws WSDLException {
		return createWsdlDefinitionForInputSource(input, url, inputSourceFactory, null);
	}

	/**
	 * Creates a wrapper containing WSDL definition. If no definition can
	 * be parsed, exception is thrown.
	 * This method actually parses and creates the collection and automatically
	 * gets all referenced imports, so all elements in the WSDL definition are
	 * actually defined and available via the <code>TestableWsdl</code>
	 * @param def Definition object.
	 * @param checkRPCLiteral True, if before creating a wrapper operation style
	 * should also be qualified.
	 * @param xmlEntityResolver Entity resolver for resolving input sources.
	 * @param handler Errors handler.
	 * @return Wrapper containing WSDL definition.
	 * @throws IOException In the case of disk or network errors.
	 */
	private static TestableWsdl createTestableWsdl(Definition def, boolean
		checkRPCLiteral, XMLEntityResolver xmlEntityResolver, WsdlErrorHandler
		handler) throws IOException {
			// Schemas are repaired unless the handler's class string contains "Semantic".
			// Class.toString gives "class " plus the full name, so a match in the package name
			// also turns repair off. A null handler always gets repair.
			boolean fixSchemas = (handler == null ||
				(handler.getClass().toString().indexOf(SEMANTIC) == -1));
			TestableWsdlFactory wsdlFactory = new TestableWsdlFactory(checkRPCLiteral, fixSchemas);
			TestableWsdl result = wsdlFactory.createTestableWsdl(def, null,
				xmlEntityResolver, handler);
			// Maybe its an error if such WSDL document has no SOAP ports. Report it.
			reportMissingSOAPPorts(result);
			return result;
	}

	/**
	 * Creates a WSDL definition. If no definition can be parsed,
	 * exception is thrown.
	 * @param input Input source.
	 * @param url WSDL URL.
	 * @param inputSourceFactory Input source factory.
	 * @param handler WSDL errors handler.
	 * @return Definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 */
	private static Definition createWsdlDefinitionForInputSource(InputSource input,
		String url, InputSourceFactory inputSourceFactory,
        WsdlErrorHandler handler) throws WSDLException {
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		// Verbose output off, so wsdl4j prints no progress messages while reading.
		reader.setFeature(VERBOSE_PROPERTY, false);
		// A given input source is read as is; the URL serves as base for imports and as the stored
		// document base URI.
		return createDefinitionUsingWsdlLocator(input,url,reader, inputSourceFactory);
	}

	/**
	 * Creates a WSDL definition. If no definition can be parsed,
	 * exception is thrown.
	 * @param url WSDL URL.
	 * @return Definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 */
	public static Definition createWsdlDefinition(String url) throws WSDLException {
		return createWsdlDefinition(url, null);
	}
    
	/**
	 * Creates a WSDL definition. If no definition can be parsed, exception is
	 * thrown. Parsed WSDL might have having missing imports. Use wrappers to
	 * assure that all imports are available.
	 * @param url WSDL URL.
	 * @param handler Errors handler.
	 * @return Definition.
	 * @throws WSDLException If WSDL cannot be parsed.
	 */
	public static Definition createWsdlDefinition(String url, WsdlErrorHandler handler)
        throws WSDLException {
		// Test if we can simply parse this using wsdl4j
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLReader reader = factory.newWSDLReader();
		reader.setFeature(VERBOSE_PROPERTY, false);
		Definition def = null;
		// fixUrl rewrites the URL only for reading; the caller's form is put back as the document
		// base URI, so later lookups see the URL as given.
		try {
			// If this succeeds we are happy;
			def = reader.readWSDL(fixUrl(url));
			
			// Restore original getDocumentBaseURI() value.
			if (url != null) {
				def.setDocumentBaseURI(url);
			}
			
		} catch (WSDLException we) {
			// Only a missing Content-Type and a Bad Request are retried, both through the WSDL
			// locator with a source built from the URL; any other parse error is rethrown
			// unchanged. The warning goes out only when a handler is present.
			if (WsdlExceptionUtil.isNoContentTypeError(we)) {
				// Only issue a warning and try to proceed
				if (handler != null)  {
					WsdlError error = new WsdlError(url, "No Content-Type was specified.");
					handler.warning(error);
				}
				def = createDefinitionUsingWsdlLocator(null,url,reader, null);
			} else if (WsdlExceptionUtil.isBadRequestError(we)) {
				// Bad Request: retry using the WSDL locator
				def = createDefinitionUsingWsdlLocator(null,url,reader, null);
			} else {
				// Some other problem, most probably does not conform to spec
				throw we;
			}			
		}
		return def;
	}

	/**
	 * Creates a WSDL definition using WSDL locator.
	 * @param input Base inputSource.
	 * @param url Base URL for the WSDL definition.
	 * @param reader Instance of WSDL reader.
	 * @param inputSourceFactory Factory used for creating input sources.
	 * @return WSDL definition.
	 * @throws WSDLException In the case of wsdl4j errors.
	 */
	private static Definition createDefinitionUsingWsdlLocator(InputSource input,
			String url, WSDLReader reader, InputSourceFactory inputSourceFactory)
			throws WSDLException {
		Definition def = null;
		// With no input, a source is built from the fixed URL; a given input is used unchanged.
		WsdlLocatorImpl wsdlLocator = new WsdlLocatorImpl(input
				                                              == null? new InputSource(fixUrl(url))
				                                              : input, inputSourceFactory);
		try {
			def = reader.readWSDL(wsdlLocator);
		} catch (Exception e) {
			if (e instanceof WSDLException) {
				throw (WSDLException)e;
			} else {
				throw new WSDLException("OTHER_ERROR",e.getMessage(),e);
			}
		}
		
		// Restore original getDocumentBaseURI() value.
		if (url != null) {
			// Reached only on success; the caller's URL replaces the base URI set during reading.
			def.setDocumentBaseURI(url);
		}
		return def;
	}

	/**
	 * Switches from a 2-, 3- or 4-slash file prefix to a 1-slash prefix
	 * on non-Windows systems
	 * @param url to be fixed
	 * @return fixed url
	 */
	public static String fixUrl(final String url) {
		if (url != null && !System.getProperty(OS_NAME_PROPERTY).startsWith(WINDOWS_OS_PREFIX)) {
			if (url.startsWith(FILE_PREFIX_QUAD_SLASH) && url.length() > FILE_PREFIX_QUAD_SLASH.length()) {
				final String tail = url.substring(FILE_PREFIX_QUAD_SLASH.length());
				return new StringBuilder(FILE_PREFIX_SINGLE_SLASH).append(tail).toString();
			} else if (url.startsWith(FILE_PREFIX_TRIPLE_SLASH) && url.length() > FILE_PREFIX_TRIPLE_SLASH.length()) {
				final String tail = url.substring(FILE_PREFIX_TRIPLE_SLASH.length());
				return new StringBuilder(FILE_PREFIX_SINGLE_SLASH).append(tail).toString();
			} else if (url.startsWith(FILE_PREFIX_DOUBLE_SLASH) && url.length() > FILE_PREFIX_DOUBLE_SLASH.length()) {
				final String tail = url.substring(FILE_PREFIX_DOUBLE_SLASH.length());
				return new StringBuilder(FILE_PREFIX_SINGLE_SLASH).append(tail).toString();
			}
		}
		return url;
	}

	/**
	 * Returns grammar pool for a given URL.
	 * @param url URL to be parsed.
	 * @param inputSourceFactory Input source factory.
	 * @param xmlEntityResolver Entity resolver.
	 * @param handler Errors handler.
	 * @return Grammar pool.
	 *
	 * @throws WSDLException
	 * @throws IOException
	 */
	public static XMLGrammarPool getGrammarPool(String url,
			InputSourceFactory inputSourceFactory, XMLEntityResolver
		xmlEntityResolver, WsdlErrorHandler handler)
			throws WSDLException, IOException {
		// The top input source comes from the factory, which is also handed to the locator.
		Definition def = createWsdlDefinitionForInputSource(inputSourceFactory.
			createInputSource(url), url, inputSourceFactory, handler);
		// Unlike the public createTestableWsdl overloads, this passes true for checkRPCLiteral.
		WsdlWrapper wsdl = createTestableWsdl(def, true, xmlEntityResolver, handler);
		return getGrammarPool(wsdl);
	}

	/**
	 * Returns grammar pool for a given URL.
	 * @param url URL to be parsed.
	 * @param handler Errors handler.
	 * @return Grammar pool.
	 *
	 * @throws WSDLException
	 * @throws IOException
	 */
	public static XMLGrammarPool getGrammarPool(String url, WsdlErrorHandler
		handler) throws WSDLException, IOException {
		Definition def = createWsdlDefinition(url, handler);
		WsdlWrapper wsdl = createTestableWsdl(def, true, null, handler);
		return getGrammarPool(wsdl);
	}

	/**
	 * Returns grammar pool for a given wrapper
	 * @param wsdl Wrapper.
	 * @return Grammar pool.
	 */
	public static XMLGrammarPool getGrammarPool(WsdlWrapper wsdl) {
		// The top wrapper's pool is returned, with the schema grammars of each wrapper in getWsdls
		// merged into it.
		XMLGrammarPool ret = wsdl.getGrammarPool();
		WsdlWrapper[] wsdls = wsdl.getWsdls().toArray(new WsdlWrapper[0]);
		for (int i = 0; i < wsdls.length; i++) {
			WsdlWrapper wsdlWrapper = wsdls[i];
			XMLGrammarPool pool = wsdlWrapper.getGrammarPool();
			if (pool != null) {
				// Copy the schema grammars of each wrapper into the main pool
				Grammar[] grammar = pool.retrieveInitialGrammarSet(XMLSCHEMA_NS);
				// Merging relies on putGrammar of XMLGrammarPoolImpl; any other pool type, or a
				// null top pool, is returned without the nested grammars.
				if (ret instanceof XMLGrammarPoolImpl) {
					XMLGrammarPoolImpl poolImpl = (XMLGrammarPoolImpl)ret;
					if (grammar != null) {
						for (int j = 0; j < grammar.length; j++) {
							poolImpl.putGrammar(grammar[j]);
						}
					}
				}
			}
		}
		return ret;
	}

    /**
     * Coverts grammar pool to collection of namespaces.
     * @param grammarPool Grammar pool containing namespaces.
     * @return Collection of namespaces contained in a grammar pool.
     */
	public static Vector<String> getSchemaNamespaces(XMLGrammarPool grammarPool) {
		// Returns null, not an empty vector, for a null pool or a pool with no schema grammars.
		Vector<String> ret = null;
		if (grammarPool != null) {
			Grammar[] grammars = grammarPool.retrieveInitialGrammarSet(XMLSCHEMA_NS);
			if (grammars.length > 0) {
				ret = new Vector<String>();
				for (int i = 0; i < grammars.length; i++) {
					XMLGrammarDescription desc = grammars[i].getGrammarDescription();
					// Descriptions of other kinds are logged and skipped.
					if (desc instanceof XSDDescription) {
						XSDDescription xsd = (XSDDescription)desc;
						ret.add(xsd.getTargetNamespace());
					}else{
						AppLogger.firewall("Need to handle "+desc.getClass());
					}
				}
			}
		}
		return ret;
	}
    
    /**
     * Converts given system id on absolute URL.
     * @param systemId System id.
     * @param parent Context (we can pass only an absolute URL--softpath).
     * @return Absolute URL.
     */
	public static String createAbsoluteURL(String systemId, String parent) {
		// systemId must not be null; it is dereferenced below even when parent is null.
		String result = systemId;

		// Without a parent nothing is resolved, but file prefixes are still normalized.
		if (parent != null) {
			// If result is relative, and does not contain hard path, add parent to it
			boolean isRelative = false;

			try {
				new URL(result);
			} catch (MalformedURLException e) {
				isRelative = true;
			}

			if (isRelative) {
				try {
					URL url = new URL(new URL(parent),result);
					result = url.toString();
				} catch (MalformedURLException e) {
					// If hard path, then add file prefix and try
					if (isAbsPath(result)) {
						result = addFilePrefix(result);
						try {
							URL url = new URL(result);
							result = url.toString();
						} catch (MalformedURLException f) {
							AppLogger.logException(f);
						}
					}


				}
			}
		}
		// Normalize a "file://" or "file:/" prefix to "file:///"
		if (result.startsWith(FILE_PREFIX_DOUBLE_SLASH) && result.length() > FILE_PREFIX_DOUBLE_SLASH.length()
				&& result.charAt(FILE_PREFIX_DOUBLE_SLASH.length()) != '/') {
			result = FILE_PREFIX_TRIPLE_SLASH + result.substring(FILE_PREFIX_DOUBLE_SLASH.length());
		} else if (result.startsWith(FILE_PREFIX_SINGLE_SLASH) && result.length() > FILE_PREFIX_SINGLE_SLASH.length()
				&& result.charAt(FILE_PREFIX_SINGLE_SLASH.length()) != '/') {
			result = FILE_PREFIX_TRIPLE_SLASH + result.substring(FILE_PREFIX_SINGLE_SLASH.length());
		}
		return result;
	}

    /**
     * Platform rules apply: "/tmp/a" is absolute on Unix-like systems but not on Windows, which
     * needs a drive or UNC prefix.
     */
    private static boolean isAbsPath(String path) {
		if (path != null) {
			File file = new File(path);
			return file.isAbsolute();
		} else {
			return false;
		}
	}

	private static String addFilePrefix(String systemId) {
		String result = systemId;
		if (systemId != null && !systemId.startsWith(FILE_PREFIX_TRIPLE_SLASH ) && isAbsPath(systemId)) {
			result = FILE_PREFIX_TRIPLE_SLASH + systemId;
		}
		return result;
	}

	/**
	 * Returns SOAP extensibility element of WSDL binding. If binding is
	 * not SOAP binding, method returns null.
	 * @param binding WSDL binding.
	 * @return SOAP binding.
	 */
	public static SOAPBinding getSOAPBinding(Binding binding) {
		// The first SOAPBinding extension wins; wsdl4j models SOAP 1.2 bindings with a separate
		// interface, so those give null here.
		List list = binding.getExtensibilityElements();
		for (Iterator it = list.iterator();it.hasNext(); ) {
			Object ee = it.next();
			if (ee instanceof SOAPBinding) {
				return (SOAPBinding)ee;
			}
		}
		return null;
	}

    /**
     * Parses the wsdli:wsdlLocation attribute of an element into pairs of
     * namespace and location.
     * @param ref Element that may carry the wsdlLocation attribute.
     * @return Map from namespace to WSDL location.
     */
	public static Map<String, String> getWsdlLocation(Element ref) {
		// The result is never null: an empty map when the attribute is missing or empty.
		String value = ref.getAttributeNS(WsdlConstants.NL_URI_WSDL_INSTANCE,
			WsdlConstants.NL_WSDL_LOCATION);
		Map<String, String> result = new HashMap<String, String>();
		if (value != null && value.length() > 0) {
			// Whitespace-separated namespace and location pairs. "urn:a a.wsdl urn:b" gives
			// {urn:a=a.wsdl}; the trailing namespace is dropped, and a repeated namespace keeps
			// its last location.
			StringTokenizer tokenizer = new StringTokenizer(value);
			while (tokenizer.hasMoreTokens()) {
				String ns = tokenizer.nextToken();
				if (tokenizer.hasMoreTokens()) {
					String location = tokenizer.nextToken();
					result.put(ns,location);
				} else {
					// namespace without a location--ignore it
					break;
				}
			}
			return result;
		} else {
			return result;
		}
	}

    /**
     * Writes given WSDL definition to a Writer sink.
     * @param def Definition.
     * @param sink Stream writer.
     * @throws WSDLException If stream cannot be written.
     */
	public static void writeWsdl(Definition def,Writer sink) throws WSDLException {
		// A new factory and writer are created on each call.
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLWriter writer = factory.newWSDLWriter();
		writer.writeWSDL(def, sink);
	}
    
	/**
	 * Converts given XML Schema into its string representation.
	 * @param schemaElement Element representing Schema visible in WSDL.
	 * @return An XML Schema as string representation.
	 */
	public static String serializeToString(Element schemaElement) {
		// No wrapper and no inlined schemas, so no imports are added and the DOM is left
		// unchanged.
		return serializeToString(null,schemaElement,schemaElement.getAttribute(
			TARGET_NAMESPACE_ATTR),false,null);
	}

	/**
	 * Converts given XML Schema into its string representation. The result is
	 * prefixed with line breaks so that it starts at the line of the schema
	 * element in the original document.
	 * @param wrapper WSDL wrapper.
	 * @param schemaElement Element representing Schema visible in WSDL.
	 * @param tns Schema target namespace.
	 * @param tryFixing True, to add missing imports between inlined schemas.
	 * @param inlinedSchemas Collection of inlined schemas.
	 * @return An XML Schema as string representation.
	 */
	public static String serializeToString(WsdlWrapper wrapper, Element
		schemaElement, String tns, boolean tryFixing, Map<String, Element>
		inlinedSchemas) {
		// Get line number of where schema element was started
		int schemaLineNumber = XMLUtil.getLineNumber(schemaElement);

		// Runs before serializing, so the imports it adds appear in the text. It changes the DOM
		// of every inlined schema, not only this one.
		if (tryFixing && inlinedSchemas != null) {
			generateInlinedSchemaImports(wrapper,inlinedSchemas);
		}
        String text = XMLUtil.serialize(schemaElement);
        
        // Example: a schema that began on line 5 gets the XML declaration plus four newlines, so
        // its start tag lands on line 5 again. Zero or less means the line is unknown.
        if (schemaLineNumber > 0) {
            // To make it easier for user to discover where schema is, prefix it with
            // nr. of lines
            StringBuffer prefix = new StringBuffer(XML_VERSION_DECLARATION);
            for (int i = 1; i < schemaLineNumber; i++) {
                prefix.append("\n");
            }
            return prefix.toString() + text;
        } else {
            // Line number information has been lost, cannot recreate it
            return text;
        }
	}
        
	/*
	 * Adds an import to each inlined schema for every other inlined schema
	 * namespace that it does not import explicitly.
	 */
	private static void generateInlinedSchemaImports(WsdlWrapper wrapper, Map<String, Element> inlinedSchemas
	) {
		// Repeat calls add nothing new: added imports become first children, and getImports finds
		// them before any schema content.
		for (Map.Entry<String, Element> entry : inlinedSchemas.entrySet()) {
			String tns = entry.getKey();
			Element element = entry.getValue();

			Vector<String> imports = getImports(wrapper, element);
			for (String tns2 : inlinedSchemas.keySet()) {
				// We have a non-self reference with no explicit import, fix it
				if (!StringUtil.equals(tns, tns2) && !imports.contains(tns2)) {
					// Each schema ends up importing every other key of the map except its own.
					addImport(element,tns2);
				}
			}
		}
	}

	private static void addImport(Element schemaElem, String atValue) {
		Element newImport = XMLUtil.createElementNSWithoutException(
			schemaElem.getOwnerDocument(),XMLSCHEMA_NS,IMPORT_ELEMENT);
		// Nothing is added when the element could not be created.
		if (newImport != null) {
			newImport.setAttribute(NAMESPACE_ATTR,atValue);
			// Try to make implicit prefix explicit
			String schemaPrefix = newImport.getPrefix();
			// The xmlns declaration sits on the import itself, so the prefix stays bound wherever
			// the element is serialized.
			if (schemaPrefix != null) {
				newImport.setPrefix(schemaPrefix);
				// We need xmlns prefix always, always add
				newImport.setAttribute(XMLNS_PREFIX+schemaPrefix, XMLSCHEMA_NS);
			}
			// Inserted as first child, ahead of the schema components, where XML Schema requires
			// imports; in an empty schema it becomes the only child.
			schemaElem.insertBefore(newImport,schemaElem.getFirstChild());
		}
	}

    /**
     * Collects collection of imports in a given schema.
     * @param wrapper WSDL wrapper.
     * @param element Element representing a schema.
     * @return A collection of namespaces imported by the schema.
     */
	public static Vector<String> getImports(WsdlWrapper wrapper, Element element) {
		// Import nodes that are not elements are reported only when the wrapper has an error
		// handler; otherwise they are skipped.
		boolean hasWrapperWithErrorHandler = (wrapper != null && wrapper.wsdlErrorHandler != null);
		Vector<String> ret = new Vector<String>();
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			String localName = node.getLocalName();
			// Matched by local name only, so an import element in any namespace counts.
			if (IMPORT_ELEMENT.equals(localName)) {
				if (node instanceof Element) {
					Element el = (Element)node;
					String ns = el.getAttribute(NAMESPACE_ATTR);
					// SOAP encoding namespace is not collected as an import
					if (!"http://schemas.xmlsoap.org/soap/encoding/".equals(ns)) {
						ret.add(ns);
					}
				} else {
					if (hasWrapperWithErrorHandler) {
						wrapper.wsdlErrorHandler.firewall(wrapper.getWsdlError("Unexpected."));
					}
				}
			} else if (COMPLEX_TYPE_ELEMENT.equals(localName) || ELEMENT_NAME.equals(localName)
				|| "simpleType".equals(localName)) {
				// Imports cannot be declared anymore. Quit processing as we've just hit into schema content.
				return ret;
			}

		}
		return ret;
	}

    /**
     * Finds wrapper for a given URI.
     * @param absUri Absolute URI.
     * @param wrappers Collection of wrappers.
     * @return Wrapper corresponding to the URI, otherwise null, if no wrapper exist for the URI.
     */
	public static WsdlWrapper getWsdlWrapper(String absUri, Collection<WsdlWrapper> wrappers) {
		if (absUri != null) {
			try {
				URL fixedURL = new URL(fixUrl(absUri));
				for (Iterator<WsdlWrapper> it = wrappers.iterator(); it.hasNext(); ) {
					WsdlWrapper wrapper = it.next();
					Definition def = wrapper.getDefinition();
					String baseURI = def.getDocumentBaseURI();
					if (baseURI != null) {
						URL url = new URL(fixUrl(baseURI));
						// URL.equals may resolve host names, so for http URLs this comparison can
						// wait on the network.
						if (url.equals(fixedURL)) {
							return wrapper;
						}
					}
				}
				return null;
			} catch (MalformedURLException e) {
				AppLogger.logException(e);
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Checks to make sure that wrapper contains at least one SOAP port.
	 * If such a port did not exists, error is issued.
	 * @param wrapper
	 */
	public static void reportMissingSOAPPorts(final WsdlWrapper wrapper) {
        List<Port> ports;
        // Nothing is reported while at least one SOAP port exists.
        if (wrapper.getSoapPorts().isEmpty()) {
            boolean foundBinding = false;
            ports = wrapper.getPorts(null);
            WsdlErrorHandler wsdlErrorHandler = wrapper.getErrorHandler();
            // Tagged with NO_PORT_DEFINED_CONDITION, so the handler can treat this case on its own
            // terms.
            if ((ports == null) || (ports.size() == 0)) {
                wsdlErrorHandler.conditionalError(wrapper.getWsdlError( 
                    STR_NO_PORTS_DEFINED,
                    -1,
                    STR_THIS_MAY_BE_AN_IMPORTED), WsdlErrorHandler.NO_PORT_DEFINED_CONDITION);
            }
            // Runs whether or not the port error was issued, so one document can get two reports:
            // a plain error when bindings exist, otherwise a conditional one.
            Map<?, ?> bindings = wrapper.getDefinition().getBindings();
            
            if (bindings != null && !bindings.isEmpty()) {
                foundBinding = true;
            }            
			if(foundBinding){
				wsdlErrorHandler.error(wrapper.getWsdlError(STR_NO_PORT_LOCATION));
			} else {
				wsdlErrorHandler.conditionalError(wrapper.getWsdlError(STR_NO_BINDINGS_DEFINED,
						-1,
						STR_THIS_MAY_BE_AN_IMPORTED), WsdlErrorHandler.NO_BINDINGS_DEFINED_CONDITION);
			}
		}
	}
}
