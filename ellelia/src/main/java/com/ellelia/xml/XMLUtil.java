package com.ellelia.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.GroupMap;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UndeclaredPrefixException;
import com.ellelia.util.Util;
import com.ellelia.util.UtilConstants;
import com.ellelia.util.WrappedIOException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.serialize.ElementState;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Contains utility methods for handling XML
 */

public class XMLUtil
{
	/**
	 * Lexicographic comparison over a list of keys. The first unequal position decides, and a list
	 * that runs out first sorts before the longer one. For ["b", 2.0] against ["b", 10.0], the
	 * first keys tie and 2.0 < 10.0 gives -1.
	 */
	private static class AggregateSortKey implements Comparable<AggregateSortKey>
	{
		public List<Comparable<?>> keys = new Vector<Comparable<?>>();
		
		public void addKey(Comparable<?> key)
		{
			// A null key is stored as "" so that compareTo never sees null.
			if (key == null)
			{
				keys.add("");
			}
			else
			{
				keys.add(key);
			}
		}
		
		@Override
		public int compareTo(AggregateSortKey other)
		{		
			int maxSize = Math.max(keys.size(), other.keys.size());
			for (int i=0; i<maxSize; i++)
			{
				if (i >= keys.size())
				{
					return -1;
				}
				if (i >= other.keys.size())
				{
					return 1;
				}
				@SuppressWarnings("unchecked")
				Comparable<Object> thiskey = (Comparable<Object>) keys.get(i);
				Comparable<?> otherkey = other.keys.get(i);
				int comp = 0;
				// Only keys of the same class are compared with each other. A String and a Double
				// at the same position never reach compareTo.
				if (!thiskey.getClass().isInstance(otherkey))
				{
					//Fallback - if types are different, order the keys by class name
					comp = thiskey.getClass().getName().compareTo(otherkey.getClass().getName());
				}
				else
				{
					comp = thiskey.compareTo(otherkey);
				}
				if (comp != 0)
				{
					return comp;
				}
			}
			return 0;
		}
	}

	private final static String CANNOT_DECODE =
		UtilConstants.get("cannot.decode");

	private final static String CANNOT_ROUND_BAD_XML =
		UtilConstants.get("cannot.round.bad.xml");
	
	private static final String AMP_ENTITY = "&amp;";
	private static final String GT_ENTITY = "&gt;";
	private static final String LEXICAL_HANDLER_PROPERTY =
		"http://xml.org/sax/properties/lexical-handler";
	public static final String NL_LOAD_EXTERNAL_DTD_FEATURE =
		"http://apache.org/xml/features/nonvalidating/load-external-dtd";
	private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE =
		"http://xml.org/sax/features/external-general-entities";
	private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE =
		"http://xml.org/sax/features/external-parameter-entities";
	private static final String LT_ENTITY = "&lt;";
	private static final String LINE_PREFIX = "Line ";
	private static final String NAME_ATTR = "name";
	private static final String QUOT_ENTITY = "&quot;";
	private static final String TARGET_NAMESPACE_ATTR = "targetNamespace";
	private static final String UTF8 = "UTF-8";
	private static final String XMLNS_ATTR = "xmlns";
	private static final String XMLNS_PREFIX = "xmlns:";
	private static final String XSI_NAMESPACE =
			"http://www.w3.org/2001/XMLSchema-instance";
	private static final String TYPE_ATTR = "type";
	public static final String NL_NS_URI_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static final String NL_XML_PROLOG_UTF_8 = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";

	private static final String XML_PROLOG_START =
		"<?xml";

	private static final String ENCODING_ATTR_START =
		"encoding=\"";

	private static final String XML_PROLOG_END =
		"?>";
	
	private static final String NS_PREFIX_BASE = "ns";

	/**
	 * The timeout for reading a document by its system id. The value is in
	 * milliseconds. Setting it to a negative value disables the timeout. The
	 * default value is 30 seconds.
	 */
	public static long defaultTimeout = 30000L;

	private static final String EQUALS_QUOTE = "=\"";
	private static final String QUOTE = "\"";
	private static final String GET_ENCODING_METHOD = "getEncoding";
	private static final String CDATA_START = "<![CDATA[";
	private static final String CDATA_END = "]]>";
	private static final String XPATH_FACTORY_PROPERTY =
		"javax.xml.xpath.XPathFactory:http://java.sun.com/jaxp/xpath/dom";
	private static final String XPATH_FACTORY_IMPL = "net.sf.saxon.xpath.XPathFactoryImpl";

	/**
	 * Adds a prefix for an element if possible/necessary. This will fail if the
	 * document is inside a default namespace and the element is not in the
	 * default namespace.
	 * @param element The element, the namespace of which needs to be prefixed.
	 */
	public static String addPrefixIfNecessary(Element element)
	{
		return addPrefixIfNecessary(element.getNamespaceURI(),
									element.getLocalName(),
									element);
	}

	/**
	 * Prefixes a name if necessary (for example, if the matching namespace
	 * is not the default namespace at the point where the name occurs).
	 * @param namespace The namespace on which we want to add a prefix.
	 * @param name The name to prefix.
	 * @param parent A parent node for the name. Must be defined.
	 * @return The name, prefixed if necessary.
	 */
	public static String addPrefixIfNecessary(String namespace,
											  String name,
											  Element parent)
	{
		String nodeName = new String(name);
		String defaultNamespace = null;
		try
		{
			// With no default namespace in scope, the exception is ignored and defaultNamespace
			// stays null.
			defaultNamespace = getNamespaceURI(null, parent);
		}
		catch (UndeclaredPrefixException e)
		{
		}
		if (!StringUtil.equals(defaultNamespace, namespace))
		{
			// May add a namespace declaration to parent as a side effect.
			nodeName = getStringForQName(new QName(namespace, name), parent);
		}
		return nodeName;
	}

	/**
	 * Returns a String corresponding to a fully qualified tag name.
	 * @param qname The fully qualified tag name.
	 * @param e The tag from which to look up a namespace declaration
	 * for the namespace URI of the fully qualified tag name.
	 * @return A String of the form prefix:localName. The prefix is declared
	 * on the tag |e| if necessary.
	 */
	public static String getStringForQName(QName qname, Element e)
	{
		String uri = qname.getNamespaceURI();
		String prefix = getPrefix(uri, e);
		if (prefix == null)
		{
			int i = 1;
			// Tries ns1, ns2 and so on until the prefix is unbound in the scope of e. The new
			// declaration is placed on e itself, which changes the caller's tree.
			for (prefix = NS_PREFIX_BASE + i;
				 getNamespace(prefix, e) != null;
				 prefix = NS_PREFIX_BASE + (++i))
			{
			}
			e.setAttributeNS(NL_NS_URI_XMLNS, XMLNS_PREFIX + prefix, uri);
		}
		return prefix + ":" + qname.getLocalPart();
	}

	/**
	 * Returns the prefix declared for the given namespace.
	 * @param uri The namespace URI.
	 * @param e The tag from which to start looking.
	 * @return The prefix declared for the given namespace, or null if no
	 * prefix was declared for that namespace.
	 */
	public static String getPrefix(String uri, Node e)
	{
		while (e != null && e.getNodeType() == Node.ELEMENT_NODE)
		{
			NamedNodeMap attrs = e.getAttributes();
			for (int n = 0; n < attrs.getLength(); n++)
			{
				Attr attr = (Attr) attrs.item(n);
				String name;
				// Only prefixed declarations are considered, so a default xmlns declaration never
				// yields a prefix. The nearest element declaring uri wins, and 6 is the length of
				// "xmlns:".
				if ((name = attr.getName()).startsWith(XMLNS_PREFIX)
					&& attr.getNodeValue().equals(uri))
				{
					return name.substring(6);
				}
			}
			e = e.getParentNode();
		}
		return null;
	}
	
	/**
	 * Returns the namespace associated with prefix.
	 * @param prefix The prefix we want to look for. The default namespace
	 * can be looked up using a null (not empty String) prefix.
	 * @param e The element from which we start looking up the namespace.
	 * @return The namespace associated with prefix or null if there is none.
	 */
	static String getNamespace(String prefix, Node e)
	{
		return getNamespace(prefix, e, null);
	}
	
	/**
	 * Returns the namespace associated with prefix.
	 * @param prefix The prefix we want to look for. The default namespace
	 * can be looked up using a null (not empty String) prefix.
	 * @param e The element from which we start looking up the namespace.
	 * @param stopNode Do not assign a namespace after reaching or passing this node.
	 * @return The namespace associated with prefix or null if there is none.
	 */
	static String getNamespace(String prefix, Node e, Node stopNode)
	{
		while (e != null && e.getNodeType() == Node.ELEMENT_NODE)
		{
			Attr attr = null;
			if (prefix == null)
			{
				attr = ((Element) e).getAttributeNode(XMLNS_ATTR);
			}
			else
			{
				attr = ((Element) e).getAttributeNodeNS(NL_NS_URI_XMLNS,
														prefix);
			}
			if (attr != null)
			{
				return attr.getValue();
			}
			// The stop node's own declarations still count. The search ends only after they are
			// checked.
			if (e == stopNode)
			{
				return null;
			}
			e = e.getParentNode();
		}
		return null;
	}
	
	/**
	 * Beautifies a DOM Document by nicely formatting its content.
	 * @param xml The Reader representing the XML String to beautify.
	 * @return A reader for the beautified XML.
	 */
	public static Reader attemptBeautify(Reader xml)
	{
		try
		{
			Document doc = getDocBuilder().parse(new InputSource(xml));
			String encoding = doc.getXmlEncoding();
			// Without a declared encoding, UTF-8 is the last fallback.
			if (encoding == null)
			{
				encoding = getEncodingFromXMLProlog(doc.toString());
				if (encoding == null)
				{
					encoding = UTF8;
				}
			}
			StringWriter writer = getBeautifiedWriter(doc, encoding);
			return new StringReader(writer.toString());
		}
		catch (ParserConfigurationException e)
		{
			AppLogger.logException(e);
			return xml;
		}
		catch (SAXException e)
		{
			return xml;
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
			return xml;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Simply skip formatting.
			AppLogger.logException(e);
			return xml;
		}

	}

	/**
	 * Beautifies a DOM Document by nicely formatting its content.
	 * @param xml the String representing the XML String to beautify.
	 * @return the beautified XML.
	 */
	public static String attemptBeautify(String xml)
	{
		// Malformed input, or input with a DTD, is returned unchanged without trying to parse.
		if (!isGoodXML(xml, false))
		{
			// Don't attempt to beautify if the xml is not well formed
			return xml;
		}
		try
		{
			// The string is encoded with the charset its prolog declares, so the bytes agree with
			// what the parser reads from that prolog.
			String encoding = getEncodingFromXMLProlog(xml);
			if (encoding == null)
			{
				encoding = UTF8;
			}
			Document doc =
				XMLUtil.getDocBuilder().parse(new ByteArrayInputStream(xml.getBytes(encoding)));
			final StringWriter writer = getBeautifiedWriter(doc, encoding);
			return writer.toString();
		}
		catch (ParserConfigurationException e)
		{
			AppLogger.logException(e);
			return xml;
		}
		catch (SAXException e)
		{
			return xml;
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
			return xml;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// Simply skip formatting.
			AppLogger.logException(e);
			return xml;
		}
	}

	/**
	 * Gets the encoding attributed to the XML document in the XML prolog.
	 * @param xml The String representing the XML document.
	 * @return The value of the encoding attribute in the XML prolog, or null if
	 * no valid encoding attribute exists.
	 */
	protected static String getEncodingFromXMLProlog (String xml)
	{
		String ret = null;
		if (xml == null)
		{
			return ret;
		}

		if (xml.startsWith(XML_PROLOG_START)
			&& xml.contains(XML_PROLOG_END))
		{
			// The prolog runs up to the first "?>". For encoding="utf-8" the value is normalised
			// to the charset's canonical name, "UTF-8".
			String prolog = xml.substring(0, xml.indexOf(XML_PROLOG_END));

			if (prolog.contains(ENCODING_ATTR_START))
			{
				int value_begin = prolog.indexOf(ENCODING_ATTR_START) + ENCODING_ATTR_START.length();

				String value = prolog.substring(value_begin);

				int value_end = value.indexOf(QUOTE);

				// An empty encoding value gives null.
				if (value_end > 0)
				{
					ret = value.substring(0, value_end);
					try
					{
						ret = Charset.forName(ret).name();
					}
					catch(UnsupportedCharsetException | IllegalCharsetNameException e)
					{
						// Charset is invalid: return null to use default encoding
						ret = null;
					}
				}
			}
		}
		return ret;
	}

	private static final DocumentBuilderFactory NAMESPACE_AWARE_FACTORY =
		DocumentBuilderFactory.newInstance();
	private static final DocumentBuilderFactory NOT_NAMESPACE_AWARE_FACTORY =
		DocumentBuilderFactory.newInstance();
	private static final DocumentBuilderFactory NON_ENTITY_EXPANDING_FACTORY =
		DocumentBuilderFactory.newInstance();
	private static final DocumentBuilderFactory IGNORE_DTD_FACTORY = 
		DocumentBuilderFactory.newInstance();

	/**
	 * All factories are configured once at class load. A feature the parser does not support is
	 * logged, not thrown, so the class still loads.
	 */
	static
	{
		NAMESPACE_AWARE_FACTORY.setNamespaceAware(true);
		NOT_NAMESPACE_AWARE_FACTORY.setNamespaceAware(false);
		NON_ENTITY_EXPANDING_FACTORY.setExpandEntityReferences(false);
		IGNORE_DTD_FACTORY.setNamespaceAware(true);
		try
		{
			IGNORE_DTD_FACTORY.setFeature(NL_LOAD_EXTERNAL_DTD_FEATURE, false);
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
		}
		disableExternalEntities(NAMESPACE_AWARE_FACTORY);
		disableExternalEntities(NOT_NAMESPACE_AWARE_FACTORY);
		disableExternalEntities(NON_ENTITY_EXPANDING_FACTORY);
		disableExternalEntities(IGNORE_DTD_FACTORY);
		// Register Saxon as the XPathFactory for the DOM object model
		System.setProperty(XPATH_FACTORY_PROPERTY, XPATH_FACTORY_IMPL);
	}

	private static void disableExternalEntities(DocumentBuilderFactory factory)
	{
		try
		{
			factory.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
			factory.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
			factory.setFeature(NL_LOAD_EXTERNAL_DTD_FEATURE, false);
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
		}
	}

	/**
	 * Returns a Document parsed by a DocumentBuilder that is not
	 * namespace aware.
	 * @param reader The reader for the document to read.
	 * @return The Document representing the document.
	 *
	 */
	public static Document buildDocumentNotNamespaceAware(Reader reader)
		throws IOException, ParserConfigurationException, SAXException
	{
		InputSource source = new InputSource(reader);
		DocumentBuilder builder = NOT_NAMESPACE_AWARE_FACTORY.newDocumentBuilder();
		return builder.parse(source);
	}

	/**
	* Returns a namespace aware document ignoring the DTD declaration of the
	* underlying document by not loading it.
	* @param inputStream The input stream of the document to read.
	* @return The Document.
	*
	*/
	public static Document buildDocumentIgnoreDTD(InputStream inputStream)
		throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilder builder = IGNORE_DTD_FACTORY.newDocumentBuilder();
		return builder.parse(inputStream);
	}

	/**
	 * Returns a namespace aware DOM document.
	 * @param file The source file.
	 * @return The Document.
	 */
	public static Document buildDocument(File file)
		throws IOException, ParserConfigurationException, SAXException
	{
		return buildDocument(FileUtil.createInputSource(file));
	}

	/**
	 * Returns a namespace aware DOM document.
	 * @param source The InputSource.
	 * @return The Document.
	 */
	public static Document buildDocument(InputSource source)
		throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilder builder = NAMESPACE_AWARE_FACTORY.newDocumentBuilder();
		return builder.parse(source);
	}

	/**
	 * Returns a namespace aware DOM document.
	 * @param in The InputStream.
	 * @return The Document.
	 */
	public static Document buildDocument(InputStream in)
		throws IOException, ParserConfigurationException, SAXException
	{
		return XMLUtil.buildDocument(new InputSource(in));
	}

	/**
	 * Returns a namespace aware DOM document.
	 * @param reader The Reader.
	 * @return The Document.
	 */
	public static Document buildDocument(Reader reader)
		throws IOException, ParserConfigurationException, SAXException
	{
		return XMLUtil.buildDocument(new InputSource(reader));
	}

	/**
	 * Returns a namespace aware DOM document.
	 * @param xmlContent The xml content from which to build the document
	 * @return The Document.
	 */
	public static Document buildDocumentFromString(String xmlContent)
		throws IOException, ParserConfigurationException, SAXException
	{
		StringReader reader = new StringReader(xmlContent);
		return buildDocument(reader);
	}

	/**
	 * Returns a namespace aware DOM document fetched by its system id,
	 * waiting at most defaultTimeout milliseconds.
	 * @param systemID The document system id.
	 * @return The Document.
	 */
	public static Document buildDocument(String systemID)
		throws IOException, ParserConfigurationException, SAXException
	{
		final DocumentBuilder builder = NAMESPACE_AWARE_FACTORY.newDocumentBuilder();

		// The fetch runs on a separate thread so the caller can stop waiting after defaultTimeout.
		// As a daemon, a fetch that never returns does not keep the JVM alive.
		class ConnectionThread extends Thread
		{
			Document doc = null;
			IOException exception = null;

			ConnectionThread()
			{
				setDaemon(true);
			}

			public void run()
			{
				try
				{
					doc = builder.parse(systemID);
				}
				catch (IOException e)
				{
					exception = e;
				}
				catch (Throwable t)
				{
					exception = new WrappedIOException(t);
				}
			}
		}
		ConnectionThread thread = new ConnectionThread();
		thread.start();
		try
		{
			// Thread.join(0) also waits without limit, so a zero timeout behaves like a negative
			// one.
			if (defaultTimeout < 0L)
			{
				thread.join();
			}
			else
			{
				thread.join(defaultTimeout);
			}
		}
		catch (InterruptedException e)
		{
			// The worker is interrupted and the caller's interrupt status is restored before the
			// interruption is reported as an IOException.
			thread.interrupt();
			Thread.currentThread().interrupt();
			throw new WrappedIOException(e);
		}
		if (thread.exception != null)
		{
			throw thread.exception;
		}
		// With no document and no exception, the join returned before the worker finished. That is
		// reported as a timeout while the worker keeps running in the background.
		if (thread.doc == null)
		{
			throw new IOException(UtilConstants.get("connection.timeout"));
		}
		return thread.doc;
	}

	/**
	 * Returns a new, empty, namespace aware DOM document.
	 * @exception ParserConfigurationException if the DocumentBuilder for which
	 * a Document is requested cannot be properly configured.
	 */
	public static Document newDocument () throws ParserConfigurationException
	{
		DocumentBuilder builder = NAMESPACE_AWARE_FACTORY.newDocumentBuilder();
		return builder.newDocument();
	}

	/**
	 * Creates a new DOM element (namespace-aware).
	 * @param name The QName named encapsulating the namespace an local name
	 * for the new element.
	 * @return The root element.
	 * @exception DOMException if the name cannot be set properly.
	 * @exception ParserConfigurationException if the DocumentBuilder for which
	 * a Document is requested cannot be properly configured.
	 */
	public static Element createElementNS (QName name)
		throws DOMException, ParserConfigurationException
	{
		return createElementNS(name.getNamespaceURI(), name.getLocalPart());
	}

	/**
	 * Creates a new DOM element (namespace-aware).
	 * Declares the namespace if necessary.
	 * @param namespaceURI The namespace of the element that we want to create.
	 * @param qualifiedName The qualified name of the element that we want to create.
	 * This name has to be consistent with namespaceURI.
	 * @return The new element.
	 * @exception DOMException if the qualifiedName is invalid.
	 * @exception ParserConfigurationException if the DocumentBuilder for which
	 * a Document is requested cannot be properly configured.
	 */
	public static Element createElementNS (String namespaceURI, String qualifiedName)
		throws DOMException, ParserConfigurationException
	{
		// Elements can only be created by a Document.
		Document doc = getDocBuilder().newDocument();
		// Each call creates its own document with the element as root. The element must be
		// imported before it can be placed in another document.
		Element el = doc.createElementNS(namespaceURI, qualifiedName);
		// The namespace declaration is added here if:
		// * there is no prefix -- that is, if namespaceURI is the default namespace
		// * the namespace is not null
		// * the namespace is not empty
		// * there is no xmlns declaration yet
		if (qualifiedName.indexOf(':') < 0 && namespaceURI != null
			&& namespaceURI.length() > 0 && ! el.hasAttribute(XMLNS_ATTR))
		{
			el.setAttribute(XMLNS_ATTR, namespaceURI);
		}
		doc.appendChild(el);
		return el;
	}

	/**
	 * Creates a new DOM element (namespace-aware) without throwing exceptions.
	 * @param doc The owner document.
	 * @param namespaceURI The namespace of the element that we want to create.
	 * @param qualifiedName The qualified name of the element that we want to create.
	 * This name has to be consistent with namespaceURI.
	 * @return The new element or null if the qualifiedName is invalid.
	 */
	public static Element createElementNSWithoutException (Document doc, String namespaceURI, String qualifiedName)
	{
		Element el = null;
		try
		{
			el = doc.createElementNS(namespaceURI, qualifiedName);
			// The namespace declaration is added here if:
			// * there is no prefix -- that is, if namespaceURI is the default namespace
			// * the namespace is not null
			// * the namespace is not empty
			// * there is no xmlns declaration yet
			if (qualifiedName.indexOf(':') < 0
					&& namespaceURI != null
					&& namespaceURI.length() > 0
					&& ! el.hasAttribute(XMLNS_ATTR))
			{
				el.setAttribute(XMLNS_ATTR, namespaceURI);
			}
		}
		catch (DOMException e)
		{
		}
		return el;
	}

	/**
	 * Creates a new DOM text leaf, without attaching it to a root
	 * node/document.
	 * @param text The text of the returned node.
	 * @return The text node. Never null, unless an exception occurs.
	 * @exception ParserConfigurationException if the DocumentBuilder for which
	 * a Document is requested cannot be properly configured.
	 */
	public static Text createText (String text) throws ParserConfigurationException
	{
		// The node belongs to a throwaway document and must be imported or adopted before
		// insertion elsewhere.
		return getDocBuilder().newDocument().createTextNode(text);
	}

	/**
	 * Given a tag name, the namespace covering it and a "name" attribute value,
	 * returns the corresponding node, if any.
	 * @param root The starting node.
	 * @param ns The namespace containing the tag name.
	 * @param localName The tag name to find the desired node.
	 * @param nameValue The "name" attribute the desired node may have.
	 * @return The desired node, if any, or null otherwise.
	 */
	public static Element findDescendant (Element root,
										  String ns,
										  String localName,
										  String nameValue)
	{
		if (root == null || ns == null || localName == null)
		{
			return null;
		}
		// Only descendants are searched, in document order, so root itself never matches.
		NodeList elems = root.getElementsByTagNameNS(ns, localName);
		for (int i = 0; i < elems.getLength(); i++)
		{
			Element el = (Element) elems.item(i);
			if (StringUtil.equals(nameValue, el.getAttribute(NAME_ATTR)))
			{
				return el;
			}
		}
		return null;
	}
	
	private static Element findElement(Element element, String prefix)
	{
		// Depth-first, and the element itself is checked before its children.
		if (element.hasAttribute(prefix))
		{
			return element;
		}
		NodeList list = element.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node instanceof Element)
			{
				Element match = findElement((Element) node, prefix);
				if (match != null)
				{
					return match;
				}
			}
		}
		return null;
	}


	private static StringWriter getBeautifiedWriter(Document doc, String encoding)
	throws IOException
	{
		// serialize runs its own beautify pass on doc afterwards.
		DOMtreeBeautifier.beautify(doc, 3);
		StringWriter writer = new StringWriter();
		serialize(writer, doc, encoding);
		return writer;
	}

	/**
	 * Returns the column number for a DOM Node. The column number is typically
	 * known only for NodeImpl. In such cases, the column number is available
	 * up to the end tag.
	 * @param node The Node for which the column number is desired.
	 * @return The column number, or -1 if the column number cannot be found.
	 */
	public static int getColumnNumber(Node node)
	{
		if (node != null)
		{
			// Attributes have no parent node, so their owner element supplies the position. Other
			// nodes that do not carry a position fall back to their nearest ancestor.
			if (node instanceof Attr)
			{
				Attr at = (Attr) node;
				return getColumnNumber(at.getOwnerElement());
			}
			if (node instanceof NodeImpl)
			{
				return LineProvidingDOMParser.getColumnNumber((NodeImpl) node);
			}
			return getColumnNumber(node.getParentNode());
		}
		return -1;
	}

	/**
	 * Returns the line prefix used for messages about a SAXParseException.
	 * @param e The SAXParseException.
	 */
	public static String getDetailedMessage(SAXParseException e)
	{
		return LINE_PREFIX;
	}

	/**
	 * A new builder on each call, since DocumentBuilder is not guaranteed to be thread-safe. This
	 * factory does not expand entity references and is not namespace aware.
	 */
	private static DocumentBuilder getDocBuilder() throws ParserConfigurationException
	{
		DocumentBuilder builder = NON_ENTITY_EXPANDING_FACTORY.newDocumentBuilder();
		builder.setErrorHandler(null);
		return builder;
	}

	/**
	 * Returns the line number for a DOM Node. The line number is typically
	 * known only for NodeImpl. In such cases, the line number is available
	 * up to the end tag.
	 * @param node The Node for which the line number is desired.
	 * @return The line number, or -1 if the line number cannot be found.
	 */
	public static int getLineNumber(Node node)
	{
		if (node != null)
		{
			if (node instanceof Attr)
			{
				Attr at = (Attr) node;
				return getLineNumber(at.getOwnerElement());
			}
			if (node instanceof NodeImpl)
			{
				return LineProvidingDOMParser.getLineNumber((NodeImpl) node);
			}
			return getLineNumber(node.getParentNode());
		}
		return -1;
	}

	/**
	 * Returns the end line number for a DOM Node. The end line number is typically
	 * known only for NodeImpl.
	 * @param node The Node for which the end line number is desired.
	 * @return The end line number, or -1 if the end line number cannot be found.
	 */
	public static int getEndLineNumber(Node node)
	{
		if (node != null)
		{
			if (node instanceof Attr)
			{
				Attr at = (Attr) node;
				return getEndLineNumber(at.getOwnerElement());
			}
			if (node instanceof NodeImpl)
			{
				return LineProvidingDOMParser.getEndLineNumber((NodeImpl) node);
			}
			return getEndLineNumber(node.getParentNode());
		}
		return -1;
	}

	/**
	 * Checks whether XML validation should be skipped for the given namespace,
	 * according to the current schema location provider.
	 * @param namespace The namespace to check.
	 * @return True if the provider lists the namespace among the namespaces
	 * to skip validation for, false otherwise or if there is no provider.
	 */
	public static boolean skipXMLValidation(String namespace)
	{
		SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
		if (provider != null)
		{
			Vector namespaces = provider.getNamespacesToSkipValidation();
			for (int i = 0; i < namespaces.size(); i++)
			{
				if (namespace.equals(namespaces.get(i)))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets the location for the schema with the given namespace.
	 * @param nameSpace The namespace of the schema to return.
	 * @return The location for the schema with the given name space, or null
	 * if none is found.
	 */
	public static String getLocation(String nameSpace)
	{
		SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
		if (provider != null)
		{
			GroupMap schemas = provider.getSchemaMap();
			return (String) schemas.get(nameSpace);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the names of the namespace prefixes declared in the parents of the
	 * given context Node, mapped to their corresponding namespace URIs. This
	 * method will not give the prefix for an empty namespace. In effect,
	 * attribute parents are useless but element parents are important.
	 * @return The mapping from prefixes to namespace URIs.
	 */
	public static Map<String, String> getNamespacePrefixes(Node context)
	{
		Map<String, String> result = new HashMap<String, String>();
		for (Node ancestor = context;
			 ancestor != null;
			 ancestor = ancestor.getParentNode())
		{
			NamedNodeMap atts = ancestor.getAttributes();
			if (atts != null)
			{
				for (int i = 0; i < atts.getLength(); i++)
				{
					Attr at = (Attr) atts.item(i);
					// Only prefixed declarations are collected. containsKey keeps the declaration
					// nearest to context when a prefix is redeclared further up.
					if (at.getName().startsWith(XMLNS_PREFIX))
					{
						String prefix = stripNamespace(at.getName());
						if (prefix != null && ! result.containsKey(prefix))
						{
							result.put(prefix, at.getValue());
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the namespace URI for the given element, as declared for the
	 * prefix used to declare this element. The default namespace
	 * is returned if the element is declared without prefix.
	 * @param element The element for which the namespace URI is desired.
	 * @return The namespace URI.
	 * @exception UndeclaredPrefixException in case the prefix (or the default
	 * namespace) was not declared in the element or any of its ancestors.
	 */
	public static String getNamespaceURI(Element element) throws UndeclaredPrefixException
	{
		// Resolution goes by the prefix in the tag name and the xmlns attributes in scope, not by
		// the DOM namespace of the element.
		return getNamespaceURI(getPrefix(element.getTagName()), element);
	}

	/**
	 * Returns the namespace URI declared for the given prefix in the scope
	 * of the given context node.
	 * @param prefix The prefix to look for.
	 * Can be null or empty in order to get the default namespace in scope.
	 * @param node The context node.
	 * @return The namespace URI corresponding to prefix in the
	 * scope of node, assuming the prefix is declared in the node itself or
	 * in one of its ancestors.
	 * @exception UndeclaredPrefixException in case the prefix is not declared
	 * in the scope of node, or if the context node is null.
	 */
	public static String getNamespaceURI(String prefix, Node node) throws UndeclaredPrefixException
	{
		if (node == null)
		{
			throw new UndeclaredPrefixException(UtilConstants.get("need.context"));
		}
		String result = null;
		String declName;
		if (prefix == null || prefix.length() == 0)
		{
			declName = XMLNS_ATTR;
		}
		else
		{
			declName = XMLNS_PREFIX + prefix;
		}
		for (Node n = node; n != null; n = n.getParentNode())
		{
			if (n instanceof Element)
			{
				Element elem  = (Element) n;
				result = elem.getAttribute(declName);
				// Empty declaration values are skipped, so xmlns="" does not stop the search. The
				// nearest non-empty declaration wins.
				if (result != null && result.length() > 0)
				{
					break;
				}
			}
		}
		if (result == null || result.length() == 0)
		{
			throw new UndeclaredPrefixException(prefix + " " + UtilConstants.get("is.not.declared.in.scope.of") + " " +
												getPath(node));
		}
		return result;
	}

	/**
	 * Returns a basic XPath for the given node. For instance, if you call this
	 * method with the root node, you will obtain "schema", assuming the root
	 * tag is called <code>schema</code>.
	 * @param node The Node for which a basic XPath is desired. May be null.
	 * @return The XPath.
	 */
	public static String getPath(Node node)
	{
		if (node == null)
		{
			return null;
		}
		Node parent = node.getParentNode();
		Element parentElement = null;
		if (parent instanceof Element)
		{
			parentElement = (Element) parent;
		}
		StringBuffer result = new StringBuffer();
		if (parentElement != null)
		{
			result.append(getPath(parentElement) + '/');
		}
		// A path built from local names and name or targetNamespace predicates, for example
		// "schema/element[@name='foo']".
		result.append(node.getLocalName());
		if (node instanceof Element)
		{
			String name = ((Element) node).getAttribute(NAME_ATTR);
			if (name != null && name.length() > 0)
			{
				result.append("[@name='" + name + "']");
			}
			String targetNamespace = ((Element) node).getAttribute(TARGET_NAMESPACE_ATTR);
			if (targetNamespace != null && targetNamespace.length() > 0)
			{
				result.append("[@targetNamespace='" + targetNamespace + "']");
			}
		}
		return result.toString();
	}



	/**
	 * Returns the prefix part of a name that uses a prefix.
	 * @param name The name for which the prefix is desired.
	 * @return The prefix in name if name is qualified by a prefix,
	 * or null otherwise.
	 * For instance, <code>getPrefix("foo:bar")</code> return "foo", and
	 * <code>getPrefix("blah")</code> returns null.
	 */
	public static String getPrefix(String name)
	{
		String prefix = null;
		int index = name.indexOf(':');

		// "foo:bar" gives "foo". "foo:" gives null because nothing follows the colon, and ":bar"
		// gives an empty prefix.
		if (index >= 0 && name.length() > index + 1)
		{
			prefix = name.substring(0, index);
		}

		return prefix;
	}

	/**
	 * Returns the local part of a name that may use a prefix.
	 * @param name The name for which the local part is desired.
	 * @return The part of name after the first colon, the whole of name if it
	 * has no colon, or null if name is null or ends with its first colon.
	 * For instance, <code>getLocalName("foo:bar")</code> returns "bar", and
	 * <code>getLocalName("blah")</code> returns "blah".
	 */
	public static String getLocalName(String name)
	{
		if (name == null)
		{
			return null;
		}
		int index = name.indexOf(':');
		// With no colon, index + 1 is 0, so the whole name is returned. A name ending with its
		// first colon gives null.
		if (index + 1 < name.length())
		{
			return name.substring(index+1);
		}
		return null;
	}

	/**
	 * Returns the text represented by a Node.
	 * If the node implements CharacterData, returns the contents of the
	 * CharacterData. If the node implements Attr, returns its value.
	 * If it implements Element, returns all the children
	 * text nodes (in one String). Otherwise, returns null.
	 * @param node The node for which the text content is desired.
	 * @return The text associated to the node, or null.
	 */
	public static String getText(Node node)
	{
		if (node instanceof CharacterData)
		{
			return ((CharacterData) node).getData();
		}
		if (node instanceof Attr)
		{
			return ((Attr) node).getValue();
		}
		if (node instanceof Element)
		{
			StringBuffer result = new StringBuffer();
			for (Node child = ((Element) node).getFirstChild();
				 child != null;
				 child = child.getNextSibling())
			{
				if (child instanceof CharacterData)
				{
					String data = ((CharacterData) child).getData();
					if (data != null)
					{
						result.append(data);
					}
				}
			}
			if (result.length() > 0)
			{
				return result.toString();
			}
			return null;
		}
		return null;
	}

	/**
	 * Returns the value of the first attribute named <code>prefix</code>
	 * found on an element below the root element of the document.
	 * @param document The XML document to look into.
	 * @param prefix The name of the attribute whose value is desired.
	 * @return The attribute value, or null if no such attribute is found.
	 */
	public static String getXMLNameSpace(Document document,
										 String prefix)
	{
		Element root = document.getDocumentElement();
		NodeList list = root.getChildNodes();
		// The document element itself is not checked, only the elements below it.
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node instanceof Element)
			{
				Element match = findElement((Element) node, prefix);
				if (match != null)
				{
					return match.getAttribute(prefix);
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if there exists some ancestor of
	 * possibleDescendent equal to possibleAncestor.
	 * @param possibleDescendent The Node whose ancestors must be checked.
	 * @param possibleAncestor The node to look for among the ancestors
	 * of possibleDescendent.
	 * @return True is possibleAncestor is an ancestor of possibleDescendent.
	 */
	public static boolean isAncestor(Node possibleDescendent, Node possibleAncestor)
	{
		if (possibleDescendent == null || possibleAncestor == null)
		{
			return false;
		}
		// The node itself does not count as its own ancestor.
		Node ancestor = possibleDescendent.getParentNode();
		while (ancestor != null)
		{
			if (ancestor.equals(possibleAncestor))
			{
				return true;
			}
			ancestor = ancestor.getParentNode();
		}
		return false;
	}

	/**
	 * Checks whether a String is a well-formed XML document.
	 * @param content The String about which to ask the question.
	 * @param allowDTD True if the document is allowed to contain a DTD,
	 * false otherwise.
	 * @return True if the String is a well-formed XML document,
	 * false otherwise.
	 */
	public static boolean isGoodXML(String content, boolean allowDTD)
	{
		try
		{
			// When DTDs are not allowed, a DTDErrorHandler is passed as the lexical handler, and
			// the DTDException it raises counts as not well formed.
			if (allowDTD)
			{
				parse(content, new DefaultHandler());
			}
			else
			{
				parse(content, new DefaultHandler(), new DTDErrorHandler());
			}
			return true;
		}
		catch (SAXException e)
		{
			return false;
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
			return false;
		}
		catch (DTDException e)
		{
			return false;
		}
	}

	/**
	 * Checks whether a String contains a SOAP envelope or not.
	 * @param content The String about which to ask the question.
	 * @return True if the String contains a SOAP envelope,
	 * false otherwise.
	 */
	public static boolean isSoapEnvelope(String content)
	{
		if (!StringUtil.hasContent(content))
		{
			return false;
		}
		SOAPChecker checker = new SOAPChecker();
		try
		{
			parse(content, checker);
			return checker.isSoap();
		}
		catch (SAXException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Returns the local name for the root of a document and its namespace.
	 * @param content The xml document to examine.
	 * @return The local name and namespace for content's root or null if an exception occurs.
	 */
	public static String[] getRootNameAndNamespace(String content)
	{
		NameRetriever retriever = new NameRetriever();
		try
		{
			parse(content, retriever);
			// For a null content nothing is parsed, and both entries of the array are null.
			String[] ret = new String[2];
			ret[0] = retriever.getLocalName();
			ret[1] = retriever.getNamespace();
			return ret;
		}
		catch (SAXException e)
		{
		}
		catch (IOException e)
		{
		}
		return null;
	}

	/**
	 * Returns true if <code>text</code> only contains white space or is the
	 * empty String, false otherwise.
	 * @param text The text to check.
	 * @return See above.
	 */
	public static boolean isWhitespace(Text text)
	{
		String data = text.getNodeValue();
		if (data == null || data.trim().length() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Parses a String to obtain SAX; this method returns nothing.
	 * @param contents The XML to parse.
	 * @param handler The handler to receive SAX from parsing contents.
	 * @throws SAXException If a SAX parsing exception occurs.
	 * @throws IOException If an IO exception occurs.
	 */
	public static void parse(String contents, ContentHandler handler)
		 throws SAXException, IOException
	{
		parse(contents, handler, null);
	}

	/**
	 * Parses a String to obtain SAX; this method returns nothing.
	 * @param contents The XML to parse.
	 * @param handler The handler to receive SAX from parsing contents.
	 * @param lexHandler The handler to receive LexicalHandler SAX from
	 * parsing contents.
	 * @throws SAXException If a SAX parsing exception occurs.
	 * @throws IOException If an IO exception occurs.
	 */
	public static void parse(String contents,
							 ContentHandler handler,
							 LexicalHandler lexHandler)
		 throws SAXException, IOException
	{
		// A null string is not parsed at all, and handlers receive no events.
		if (contents != null)
		{
			parse(new InputSource(new StringReader(contents)), handler, lexHandler);
		}
	}

	/**
	 * Parses an InputSource to obtain SAX; this method returns nothing.
	 * @param source The InputSource.
	 * @param handler The handler to receive SAX from parsing contents.
	 * @param lexHandler The handler to receive LexicalHandler SAX from
	 * parsing contents.
	 * @throws SAXException If a SAX parsing exception occurs.
	 * @throws IOException If an IO exception occurs.
	 */
	public static void parse(InputSource source,
							 ContentHandler handler,
							 LexicalHandler lexHandler)
		 throws SAXException, IOException
	{
		if (source != null)
		{
			SAXParser parser = new SAXParser();
			// External general entities, parameter entities and external DTDs are switched off for
			// every SAX parse here.
			parser.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
			parser.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
			parser.setFeature(NL_LOAD_EXTERNAL_DTD_FEATURE, false);
			parser.setContentHandler(handler);
			// DefaultHandler implements ErrorHandler, so its subclasses also receive parse errors.
			if (handler instanceof ErrorHandler)
			{
				parser.setErrorHandler((ErrorHandler) handler);
			}
			if (lexHandler != null)
			{
				parser.setProperty(LEXICAL_HANDLER_PROPERTY, lexHandler);
			}
			// Handlers end parsing early by throwing StopParsingException, which is unchecked. It
			// can arrive on its own or wrapped in a SAXException, and both cases return normally.
			try
			{
				parser.parse(source);
			}
			catch (StopParsingException e)
			{
				// Parsing was stopped on purpose
			}
			catch (SAXException e)
			{
				if (! (e.getException() instanceof StopParsingException))
				{
					throw e;
				}
				// Parsing was stopped on purpose
			}
		}
	}

	/**
	 * Patch namespaces from <code>source</code> to <code>dest</code>. Ensures
	 * that if there is a default namespace, it is compensated for at
	 * <code>dest</code>.
	 * Also copies all relevant non-default namespaces
	 * that are in effect at source, but not at dest.
	 * @param source The source from which to patch namespaces.
	 * @param dest The node to edit.
	 */
	public static void patchNamespaces(Node source, Element dest)
	{
		if (source != null) {
			String defaultNS = source.lookupNamespaceURI(null);
			if (defaultNS == null) {
				defaultNS = "";
			}
			// When source has no default namespace, dest is given xmlns="" so it does not pick up
			// a default namespace from wherever it is placed. Because this is set first, ancestor
			// default declarations are never copied over it.
			if (defaultNS.length() == 0) {
				// No default namespace is in effect at source
				dest.setAttribute(XMLNS_ATTR, "");
			}
			Set unreferenced = new HashSet();
			// Walks from source to the root. dest.hasAttribute skips names already set, so the
			// nearest declaration of each prefix wins.
			for (; source instanceof Element; source = source.getParentNode())
			{
				patchNamespacesSingle((Element) source, dest, unreferenced);
			}
		}
	}

	/**
	 * Adds to dest the namespace declarations on source that dest lacks and
	 * references.
	 */
	private static void patchNamespacesSingle(Element source, Element dest, Set<String> unreferenced) {
		NamedNodeMap atts = source.getAttributes();
		if (atts != null)
		{
			for (int i = 0; i < atts.getLength(); i++)
			{
				Attr at = (Attr) atts.item(i);
				String name = at.getName();
				if (name.startsWith("xmlns"))
				{
					// A prefix once found unreferenced in dest is remembered. A declaration of the
					// same prefix further up is then skipped without another scan.
					if (! dest.hasAttribute(name) && ! unreferenced.contains(name))
					{
						int index = name.indexOf(':');
						if (index >= 0 && index + 1 < name.length())
						{
							if (ReferenceFinder.references(dest, name.substring(index + 1)))
							{
								dest.setAttribute(name, at.getValue());
							}
							else
							{
								unreferenced.add(name);
							}
						}
						else
						{
							dest.setAttribute(name, at.getValue());
						}
					}
				}
			}
		}
	}


	/**
	 * Remove all child nodes of <code>node</code>.
	 * @param node Node to remove all child nodes from.
	 */
	public static void removeChildren(Node node)
	{
		removeChildren(node, null, null);
	}

	/**
	 * Remove child nodes of <code>node</code> that match <code>match</code>.
	 * @param node Node to remove matching child nodes from.
	 * @param match Nodes matching this name will be removed.
	 */
	public static void removeChildren(Node node, QName match)
	{
		removeChildren(node, match.getNamespaceURI(), match.getLocalPart());
	}

	/**
	 * Remove child nodes of <code>node</code> that have namespaces and
	 * local names matching those specified.  If namespace or localName
	 * is null then remove all children without discriminating.
	 * @param node Node to remove matching children from.
	 * @param namespace namespace of child nodes to match (null for all)
	 * @param localName local names of child nodes to match (null for all)
	 */
	public static void removeChildren(Node node, String namespace, String localName)
	{
		if (node != null)
		{
			Node child = node.getFirstChild();
			while (child != null)
			{
				// A null namespace or local name removes every child. Children without a namespace
				// cannot be matched selectively.
				if (namespace == null || localName == null ||
				   (namespace.equals(child.getNamespaceURI()) && localName.equals(child.getLocalName())))
				{
					// The next sibling is read before removal, because a removed child no longer
					// links to its siblings.
					Node nextChild = child.getNextSibling();
					node.removeChild(child);
					child = nextChild;
				}
				else
				{
					child = child.getNextSibling();
				}
			}
		}
	}

	/**
	 * Returns the contents of a node. If the node implements CharacterData,
	 * returns the contents of the CharacterData.
	 * If it implements Element, returns all the children
	 * Text nodes and entity references and members of other CharacterData in a
	 * format consistent with the original document (including markup).
	 * @param node The node to serialize.
	 * @return The text associated to the node, or the empty String.
	 */
	public static String serialize(Node node)
	{
		// Documents get an XML declaration and indentation. Any other node gets neither.
		boolean isDoc = node instanceof Document;
		return serialize(node, isDoc /* use xml declaration */, isDoc /* use indenting */);
	}
	
    /**
     * Returns the contents of a node. If the node implements CharacterData,
     * returns the contents of the CharacterData.
     * If it implements Element, returns all the children
     * Text nodes and entity references and members of other CharacterData in a
     * format consistent with the original document (including markup).
     * @param node The node to serialize.
     * @param xmlDeclaration whether to format using the XML Declaration
     * @param indenting whether to indent
     * @return The text associated to the node, or the empty String.
     */
    public static String serialize(Node node, boolean xmlDeclaration,
            boolean indenting)
    {
        return serialize(node, xmlDeclaration, indenting, 4);
    }	

	/**
	 * Returns the contents of a node. If the node implements CharacterData,
	 * returns the contents of the CharacterData.
	 * If it implements Element, returns all the children
	 * Text nodes and entity references and members of other CharacterData in a
	 * format consistent with the original document (including markup).
	 * The encoding is taken from the owner document if it provides one,
	 * UTF-8 otherwise.
	 * @param node The node to serialize.
	 * @param xmlDeclaration Whether the XML declaration should be added
	 * at the top of the serialized tree.
	 * @param indenting Whether the XML should be formatted.
	 * @param indent The number of spaces to indent.
	 * @return The text associated to the node, or the empty String.
	 */
	public static String serialize(Node node,
								   boolean xmlDeclaration,
								   boolean indenting,
								   int indent)
	{
		String result = null;
		// Character data and attribute values are returned as they are, without escaping.
		if (node instanceof CharacterData)
		{
			result = ((CharacterData) node).getData();
		}
		else
		if (node instanceof Attr)
		{
			result = ((Attr) node).getValue();
		}
		else
		if (node instanceof Element)
		{
			Element elem = (Element) node;
			Document ownerDoc = elem.getOwnerDocument();
			String encoding = UTF8;
			Class<? extends Document> docClass = ownerDoc.getClass();
			try
			{
				// Looked up by reflection because getEncoding is not part of the DOM Document
				// interface. Any reflective failure keeps UTF-8.
				Method getEncoding = docClass.getMethod(GET_ENCODING_METHOD);
				Object enc = getEncoding.invoke(ownerDoc);
				if (enc instanceof String && ((String) enc).length() > 0)
				{
					encoding = (String) enc;
				}
			}
			catch (IllegalAccessException e)
			{
			}
			catch (IllegalArgumentException e)
			{
			}
			catch (InvocationTargetException e)
			{
			}
			catch (NoSuchMethodException e)
			{
			}
			catch (SecurityException e)
			{
			}
			OutputFormat format = new OutputFormat(elem.getOwnerDocument(), encoding, true);
			if (indenting)
			{
				format.setIndent(indent);
			}
			else
			{
				format.setPreserveSpace(false);
				format.setIndenting(false);
			}
			format.setOmitXMLDeclaration(! xmlDeclaration);
			StringWriter sink = new StringWriter();
			// If elem is not the document element, serialize a copy of it
			// imported into a fresh document.
			if (elem.getOwnerDocument().getDocumentElement() != elem)
			{
				Document doc = new DocumentImpl();
				try
				{
					doc.appendChild(doc.importNode(elem, true));
					elem = doc.getDocumentElement();
				}
				catch (Exception e)
				{
				}
			}
			// node is the original, so the namespace declarations in effect at its position are
			// copied onto the element actually serialized.
			patchNamespaces(node, elem);
			try
			{
				XMLSerializer serializer = new XMLSerializer(sink, format)
				{
					// Preserve space in elements whose text is not only
					// whitespace, so that the pretty printer does not alter it.
					protected ElementState content() throws IOException
					{
						ElementState result = super.content();
						if (fCurrentNode instanceof Text)
						{
							Text text = (Text) fCurrentNode;
							if (text.getData().trim().length() > 0)
							{
								result.preserveSpace = true;
							}
						}
						return result;
					}
				};
				serializer.serialize(elem);
				result = sink.toString();
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
				result = Util.getMessage(e);
			}
		}
		else
		if (node instanceof Document)
		{
			result = serialize(((Document) node).getDocumentElement(),
							   xmlDeclaration,
							   indenting,
							   indent);
		}
		else
		{
			AppLogger.firewall("Unsupported type for serialization: " +
							   Util.debugString(node));
		}
		if (result == null)
		{
			return "";
		}
		// Escape > inside quotes that follow a < without a closing >
		int index1 = result.indexOf('"', 0);
		int indexPrevLT;
		int indexGT;
		int index2 = 0;
		while (index1 != -1)
		{
			index2 = index1+1;
			indexPrevLT = result.substring(0, index1).lastIndexOf('<');
			if (indexPrevLT >= 0)
			{
				indexGT = result.substring(indexPrevLT, index1).indexOf('>');
				if (indexGT < 0)
				{
					while (index2 < result.length())
					{
						char ch = result.charAt(index2);
						if (ch == '>')
						{
							result = result.substring(0, index2) +
										GT_ENTITY +
										result.substring(index2+1);
							// The index is moved past the inserted entity, so the scan resumes
							// right after "&gt;" once the loop increments.
							index2 += GT_ENTITY.length() - 1;
						}
						else
						if (ch == '"' && result.charAt(index2 - 1) != '\\')
						{
							// End of the quoted part
							index2++;
							break;
						}
						index2++;
					}
				}
			}
			// The scan restarts after the closing quote, so each quoted run is handled once.
			index1 = result.indexOf('"', index2);
		}
		return result;
	}

	/**
	 * Returns the contents of a node. If the node implements CharacterData,
	 * returns the contents of the CharacterData.
	 * If it implements Element, returns all the children
	 * Text nodes and entity references and members of other CharacterData in a
	 * format consistent with the original document (including markup).
	 * @param node The node to serialize.
	 * @param indent The number of spaces to indent
	 * @return The text associated to the node, or the empty String.
	 */
	public static String serialize(Node node, int indent)
	{
		boolean isDoc = node instanceof Document;
		return serialize(node, isDoc /* use xml declaration */, isDoc /* use indenting */, indent);
	}
	
	/**
	 * Serializes a Document with a pretty printer.
	 * Encoding is automatically UTF-8.
	 * @param writer The writer where the document should be sent.
	 * @param doc The Document to serialize.
	 * @exception IOException if an IO exception occurs while feeding the Writer.
	 */
	public static void serialize(Writer writer, Document doc) throws IOException
	{
		serialize(writer, doc, UTF8);
	}
	
	/**
	 * Serializes a Document with a pretty printer.
	 * @param writer The Writer where the document should be sent.
	 * @param doc The Document to serialize.
	 * @param encoding The encoding used to serialize the document.
	 * Must be an encoding supported by the Xerces XMLSerializer.
	 * @exception IOException if an IO exception occurs while feeding the Writer.
	 */
	public static void serialize(Writer writer, Document doc, String encoding)
		throws IOException
	{
		// Beautification runs on the caller's document itself, not on a copy.
		DOMtreeBeautifier.beautify(doc, 1);
		OutputFormat format = new OutputFormat();
	    format.setPreserveSpace(true);
		format.setIndenting(true);
		format.setIndent(1);
		format.setEncoding(encoding);
		XMLSerializer serializer = new XMLSerializer(writer, format);
		serializer.serialize(doc);
	}
		
	/**
	 * Sets the text part of an element. The new text can be set on an element
	 * without children (e.g. <server/>). On an element with several children,
	 * only the first character data child is changed.
	 * @param elem The element to adjust.
	 * @param text The text content
	 */
	public static void setText(Element elem, String text)
	{
		if (elem == null)
		{
			return;
		}
		for (Node node = elem.getFirstChild();
			 node != null;
			 node = node.getNextSibling())
		{
			// Comment extends CharacterData, so the first comment or CDATA child can be the one
			// replaced. Any later text children keep their data.
			if (node instanceof CharacterData)
			{
				((CharacterData) node).setData(text);
				return;
			}
		}
		// Only reached when elem has no character data child.
		elem.appendChild(elem.getOwnerDocument().createTextNode(text));
	}

	/**
	 * Returns the name part of a name that uses a prefix.
	 * @param name The name to strip (e.g. blah:bar).
	 * @return the name without its prefix.
	 * For instance, <code>stripNamespace("foo:bar")</code> return "bar".
	 */
	public static String stripNamespace(String name)
	{
		int index = name.indexOf(':');
		// "foo:" has nothing after the colon and is returned unchanged.
		if (index >= 0 && name.length() > index + 1)
		{
			return name.substring(index + 1);
		}
		return name;
	}
	
	/**
	 * Removes the XML prolog, if there is one, from a given string. If there is no XML prolog,
	 * the provided string is returned unchanged.
	 * 
	 * @param xml  The string for which to remove the XML prolog
	 * @return  The provided string without the XML prolog, or the provided string if it does not contain an XML prolog.
	 */
	public static String stripXMLProlog(String xml)
	{
		if (xml == null)
		{
			return xml;
		}
		if (xml.startsWith(XML_PROLOG_START))
		{
			// The rest after the first "?>" is trimmed, so leading whitespace before the root is
			// also removed.
			int end = xml.indexOf(XML_PROLOG_END);
			return xml.substring(end + XML_PROLOG_END.length(), xml.length()).trim();
		}
		return xml;
	}

	/**
	 * Returns an XML encoding of a string so that in can be represented as
	 * an element attribute.
	 * @param s The string to encode. Can be null.
	 * @param canonical Whether the canonical XML encoding should be
	 * used. If false, tabs, returns and linefeeds will not be encoded.
	 * @return The XML encoding of the string. The empty String is returned
	 * if s is null.
	 */
	public static String toAttributeXML(String s, boolean canonical)
	{
		if (s == null)
		{
			return "";
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<' :
					b.append(LT_ENTITY);
					break;
				case '>' :
					b.append(GT_ENTITY);
					break;
				case '&' :
					b.append(AMP_ENTITY);
					break;
				case '"' :
					b.append(QUOT_ENTITY);
					break;
				case '\r' :
					if (canonical)
					{
						b.append("&#13;");
					}
					else
					{
						b.append("\r");
					}
					break;
				case '\n' :
					if (canonical)
					{
						b.append("&#10;");
					}
					else
					{
						b.append("\n");
					}
					break;
				case '\t' :
					if (canonical)
					{
						b.append("&#9;");
					}
					else
					{
						b.append("\t");
					}
					break;
				default :
					int code = s.codePointAt(i);
					// Control characters and anything above 126, including DEL, become hex
					// references. For example, 'é' becomes "&#xe9;".
					if (code >= 0 && code < 32 || code > 126)
					{
						b.append("&#x");
						b.append(Integer.toHexString(code));
						b.append(';');
						i += Character.charCount(code) - 1;
					}
					else
					{
						b.append(c);
					}
			}
		}
		return b.toString();
	}

	/**
	 * Decodes a node value as a String.
	 * @param n The node to decode.
	 * @return The text value of n. Decoding occurs if necessary.
	 */
	public static String toString(Node n)
	{
		// Text includes CDATA sections.
		if (n instanceof Text || n instanceof Attr)
		{
			return n.getNodeValue();
		}
		else
		if (n instanceof EntityReference)
		{
			// We assume the EntityReference will have one child.
			NodeList list = n.getChildNodes();
			if (list.getLength() != 1)
			{
				throw new IllegalArgumentException(CANNOT_DECODE +
				                                   n.getNodeName());
			}
			Node v = list.item(0);
			if (v instanceof Text)
			{
				return ((Text) v).getData();
			}
			else
			{
				AppLogger.firewall("Unexpected: " + v.getClass());
				return v.toString();
			}
		}
		else
		if (n instanceof Element)
		{
			try
			{
				// Emit a String without a prolog, to be contained
				// in some other element
				OutputFormat format = new OutputFormat();
				format.setPreserveSpace(true);
				format.setOmitXMLDeclaration(true);
				StringWriter writer = new StringWriter();
				XMLSerializer serializer = new XMLSerializer(writer, format);
				serializer.serialize((Element) n);
				return writer.toString();
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
			}
		}
		throw new IllegalArgumentException(CANNOT_DECODE + n.getNodeName() +
		                                   " [" + n.getClass().toString() + "]");
	}

	/**
	 * Decodes a node value as a String.
	 * @param n The nodes to decode.
	 * @return The text value of n. Decoding occurs if necessary.
	 */
	public static String toString(NodeList n)
	{
		// An empty list gives an empty string.
		if (n.getLength() == 0)
		{
			return "";
		}
		if (n.getLength() == 1)
		{
			return toString(n.item(0));
		}
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < n.getLength(); i++)
		{
			b.append(toString(n.item(i)));
		}
		return b.toString();
	}

	/**
	 * Returns an XML encoding of a string.
	 * @param s The string to encode. Can be null.
	 * @param canonical whether the canonical encoding should be used
	 * @return The XML encoding of the string.
	 */
	public static String toXML(String s, boolean canonical)
	{
		return toXML(s, canonical, false);
	}

	/**
	 * Returns an XML encoding of a string, as done by StringUtil.toXML.
	 * @param s The string to encode. Can be null.
	 * @param canonical whether the canonical encoding should be used
	 * @param makeUniformQuote whether quotes should be escaped uniformly
	 * @return The XML encoding of the string.
	 */
	public static String toXML(String s, boolean canonical, boolean makeUniformQuote)
	{
		return StringUtil.toXML(s, canonical, makeUniformQuote);
	}

	/**
	 * Given a Document and two Nodes that are part of that Document,
	 * returns the nodes of the document in document order, starting with
	 * <code>start</code> and ending with <code>end</code>.
	 * The node vector can be modified without corrupting any data
	 * of the underlying document.
	 * @param start The first node.
	 * @param end The last node.
	 * @param doc The Document to which both nodes belong.
	 * @return The ordered vector of Nodes spanned by <code>start</code> and
	 * <code>end</code>, empty if the document does not support traversal.
	 */
	public static Vector<Node> getSpannedNodes(final Node start, final Node end, Document doc)
	{
		Vector<Node> nodes = new Vector<Node>();
		if (doc instanceof DocumentTraversal)
		{
			DocumentTraversal traversal = (DocumentTraversal) doc;
			// The filter is stateful. It accepts from start through end inclusive, in document
			// order. If start is never met the result is empty. If end comes before start,
			// everything from start to the end of the document is accepted.
			NodeFilter filter = new NodeFilter ()
			{
				boolean accepting = false;
				public short acceptNode(Node n)
				{
					if (n == start)
					{
						accepting = true;
					}
					short ret = 0;
					if (accepting)
					{
						ret = NodeFilter.FILTER_ACCEPT;
					}
					else
					{
						// For a NodeIterator, FILTER_REJECT skips only the node itself, so
						// descendants of rejected nodes are still visited. That is how start can
						// be found inside them.
						ret = NodeFilter.FILTER_REJECT;
					}
					if (n == end)
					{
						accepting = false;
					}
					return ret;
				}
			};
			Node node = null;
			// Iteration starts at the document element, so the Document node itself can never be
			// start or end.
			NodeIterator nodeIt = traversal.createNodeIterator(doc.getDocumentElement(),
															   NodeFilter.SHOW_ALL,
															   filter,
															   false);
			while ((node = nodeIt.nextNode()) != null)
			{
				nodes.add(node);
			}
			return nodes;
		}
		else
		{
			return nodes;
		}
	}

	/**
	 * Given a Document and two Nodes that are part of that Document,
	 * returns the Text nodes of the document in document order, from
	 * <code>start</code> to <code>end</code>.
	 * @param start The first node.
	 * @param end The last node.
	 * @param doc The Document to which both nodes belong.
	 * @return The ordered vector of Text Nodes spanned by <code>start</code> and
	 * <code>end</code>.
	 */
	public static Vector<Node> getSpannedTextNodes(final Node start, final Node end, Document doc)
	{
		Vector<Node> spannedNodes = getSpannedNodes(start, end, doc);
		Vector<Node> textNodes = new Vector<Node>();
		Iterator<Node> it = spannedNodes.iterator();
		while (it.hasNext())
		{
			Node node = it.next();
			if (node instanceof Text)
			{
				textNodes.add(node);
			}
		}
		return textNodes;
	}

	/**
	 * Returns all text children of a node that are not only whitespace.
	 * @param node The node.
	 * @return The children text nodes of <code>node</code>.
	 */
	public static Vector<Node> getTextChildren(Node node)
	{
		Vector<Node> v = new Vector<Node>();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node child = list.item(i);
			// Text includes CDATA sections. Whitespace-only text is left out.
			if (child instanceof Text)
			{
				String textValue = getText(child);
				if (!StringUtil.isWhitespace(textValue))
				{
					v.add(child);
				}
			}
		}
		return v;
	}

	/**
	 * Returns all element children of a node.
	 * @param node The node. Can be null.
	 * @return The children nodes of <code>node</code>, or null if node is null.
	 */
	public static List<Element> getElementChildren(Node node)
	{
		if (node == null)
		{
			return null;
		}
		List<Element> elements = new LinkedList<Element>();
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node child = list.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				elements.add((Element) child);
			}
		}
		return elements;
	}
	
	/**
	 * Returns a node and all its descendent nodes.
	 * @param node The node.
	 * @return <code>node</code> followed by its descendent nodes.
	 */
	public static List<Node> getAllChildren(Node node)
	{
		// Pre-order and recursive, so stack depth grows with the depth of the tree.
		ArrayList<Node> list = new ArrayList<Node>();
		list.add(node);
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			Node child = nodeList.item(i);
			list.addAll(getAllChildren(child));
		}
		return list;
	}

	/**
	 * Declare namespaces referenced by <code>xsi:type</code> attributes.
	 * @param currentNode The node for which we declare namespaces.
	 * @param extractionPoint The root node of the extraction. We will not look beyond
	 * that node when we look for namespace prefixes, but we may introduce namespace
	 * prefix declarations at that node.
	 */
	public static void declareMissingNamespaces(Node currentNode,
												Node extractionPoint)
	{
		// Only elements are processed. Children are handled before the node itself, so a
		// declaration added at the extraction point is already present when ancestors are visited.
		if (currentNode.getNodeType() == Node.ELEMENT_NODE)
		{
			// handle all the children first so we don't go back up the tree.
			if(currentNode.hasChildNodes())
			{
				NodeList nodeList = currentNode.getChildNodes();
				int len = nodeList.getLength();
				for (int i = 0; i < len; i++)
				{
					Node child = nodeList.item(i);
					if (child != null && child.getNodeType() == Node.ELEMENT_NODE)
					{
						declareMissingNamespaces(child, extractionPoint);
					}
				}
			}
			declareMissingNamespacesForOneNode(currentNode, extractionPoint);
		}
	}

	/** Declare namespaces mentioned in type attributes (xsi:type) for one node */
	private static void declareMissingNamespacesForOneNode(Node node,
														   Node extractionPoint)
	{
		String typeNS = getTypeNSValue(node);
		if (typeNS == null)
		{
			return;
		}
		// Keeps the prefix of the xsi:type value. "xsd:string" gives "xsd". getTypeNSValue only
		// returns values that contain a colon.
		typeNS = typeNS.substring(0, typeNS.indexOf(":"));

		// search for the type namespace
		// if it is not found on any parent nodes or anything inside
		// extractionPoint add it to extractionPoint.
		boolean outsideExtractionArea = false;
		// Walks from the node towards the root. The extraction point's own attributes are still
		// checked. On the step after passing it, the declaration is added at the extraction point,
		// using the URI that DOM lookup resolves there. If that lookup finds nothing, nothing is
		// added.
		for (Node parent = node; parent != null; parent = parent.getParentNode())
		{
			if (outsideExtractionArea)
			{
				// We are outside the extraction area. Just add the xmlns.
				insertNSDeclaration(extractionPoint, typeNS,
					extractionPoint.lookupNamespaceURI(typeNS));
				return;
			}

			// If the extraction point is never met on the way up, the loop ends at the root and
			// nothing is declared.
			outsideExtractionArea = extractionPoint.equals(parent);

			NamedNodeMap attrMap = parent.getAttributes();
			if (attrMap == null || attrMap.getLength() == 0)
			{
				continue;
			}
			// Find and check all of the Nodes before
			// calling insertNSDeclaration to avoid concurrent updates.
			Node aNode;
			Node declNode = null;
			for (int i = attrMap.getLength()-1; i >= 0; i--)
			{
				aNode = attrMap.item(i);
				// If the prefix matches, the attribute declaration is
				// already there.
				if (aNode.getPrefix() != null && aNode.getPrefix().equals(typeNS))
				{
					return;
				}
				if (declNode == null && isMatchingDeclaration(aNode, typeNS))
				{
					declNode = aNode;
				}
			}
			// A matching declaration must be a namespace-aware attribute node, that is, have a
			// local name. Then it is re-declared on the node that holds it.
			if (declNode != null && declNode.getLocalName() != null)
			{
				// Declare where the attrMap was located
				insertNSDeclaration(parent, typeNS, declNode.getNodeValue());
				return;
			}
		}
	}

	private static boolean isMatchingDeclaration(Node aNode, String typeNS)
	{
		// Matches "xmlns:xsd" against "xsd". A name with no colon, or ending in a colon, never
		// matches.
		int colonIndex = aNode.getNodeName().indexOf(":");
		if (colonIndex == -1 || colonIndex + 1 >= aNode.getNodeName().length())
		{
			return false;
		}
		if (aNode.getNodeName().startsWith(XMLNS_PREFIX) &&
			typeNS.equals(aNode.getNodeName().substring(colonIndex+1)))
		{
			return true;
		}
		return false;
	}

	/** Add the given xmlns declaration to the given Node */
	private static void insertNSDeclaration(Node node, String typeNS, String uri)
	{
		if (uri != null)
		{
			// A plain attribute named "xmlns:" plus the prefix. setNamedItem replaces an existing
			// attribute of the same name.
			Node namespaceNode = node.getOwnerDocument().createAttribute(XMLNS_PREFIX + typeNS);
			namespaceNode.setNodeValue(uri);
			node.getAttributes().setNamedItem(namespaceNode);
		}
	}

	/** Get the namespace declared with xsi:type for the given node, if any */
	public static String getTypeNSValue(Node node)
	{
		NamedNodeMap aMap = node.getAttributes();
		Node typeNode = null;
		if(aMap != null)
		{
			typeNode = aMap.getNamedItemNS(XSI_NAMESPACE, TYPE_ATTR);
		}
		// Returns the whole xsi:type value, for example "xsd:string", not a namespace URI. The
		// value is returned only if it has a colon.
		if (typeNode == null || typeNode.getNodeValue().indexOf(":") == -1)
		{
			return null;
		}
		return typeNode.getNodeValue();
	}

	/**
	 * Returns a String representing an open element, for example:
	 * <p>
	 * <pre>
	 *
	 * <somename>
	 *
	 * </pre>
	 * where <code>name</code> is "somename"
	 * @param name the name of the element
	 * @return the open element
	 */
	public static String openElement(String name)
	{
		StringBuffer buf = new StringBuffer();
		buf.append('<'); buf.append(name); buf.append('>');
		return buf.toString();
	}

	/**
	 * Returns a String representing an open element, for example:
	 * <p>
	 * <pre>
	 *
	 * <somename someAttribute="someAttributeName">
	 *
	 * </pre>
	 * where <code>name</code> is "somename", <code>attributeName</code> is "someAttribute",
	 * <code>attrValue</code> is "someAttributeName"
	 * @param name the name of the element
	 * @param attributeName the name of an attribute to add to the element
	 * @param attrValue the value of the attribute to add
	 * @return the open element
	 */
	public static String openElement(String name, String attributeName, String attrValue)
	{
		Map<String,String> map = new TreeMap<String,String>();
		map.put(attributeName, attrValue);
		return openElement(name, map);
	}

	/**
	 * Returns a String representing an open element that has attributes
	 * @param elemName the name of the element
	 * @param attributes the attribute names mapped to their values. May be null.
	 * @return the open element
	 */
	public static String openElement(String elemName, Map<String,String> attributes)
	{
		StringBuffer buf = new StringBuffer();
		buf.append('<'); buf.append(elemName);
		if (attributes != null)
		{
			 // Attributes appear in the map's iteration order, and the TreeMap overload gives a
			 // single attribute.
			 for(Map.Entry<String, String>entry : attributes.entrySet())
			 {
				String attributeName = entry.getKey();
				String attributeValue = entry.getValue();
				buf.append(XMLUtil.getAttribute(attributeName, attributeValue));
			 }
		}
		buf.append('>');
		return buf.toString();
	}


	/**
	 * Returns a String representing a close element, for example:
	 * <p>
	 * <pre>
	 *
	 * </somename>
	 *
	 * </pre>
	 * where <code>name</code> is "somename"
	 * @param name
	 * @return the close element
	 */
	public static String closeElement(String name)
	{
		StringBuffer buf = new StringBuffer();
		buf.append("</"); buf.append(name); buf.append('>');
		return buf.toString();
	}


	/**
	 * Returns a String representing an element, for example:
	 * <p>
	 * <pre>
	 *
	 * <somename>some/text/</somename>
	 *
	 * </pre>
	 * where <code>name</code> is "somename" and <code>text</code> is some/text/
	 * @param name the name of the element
	 * @param text the text conent of the element
	 * @return the element
	 */
	public static String createElement(String name, String text)
	{
		StringBuffer buf = new StringBuffer();
		// The text is escaped but the name is not.
		buf.append(openElement(name)); buf.append(XMLUtil.toXML(text, true));
		buf.append(closeElement(name));
		return buf.toString();
	}


	/**
	 * Returns a String representing an element, for example:
	 * <p>
	 * <pre>
	 *
	 * <somename someAttribute="someAttributeValue">some/text/</somename>
	 *
	 * </pre>
	 * where <code>name</code> is "somename", <code>text</code> is some/text/,
	 *  <code>attributeName</code> is "someAttribute", <code>attributeValue</code> is
	 * someAttributeValue"
	 * @param name the name of the element
	 * @param text the text conent of the element
	 * @param attributeName the name of an attribute to add to the element
	 * @param attributeValue the value of the attribute to add to the element
	 * @return the element
	 */
	public static String createElement(String name, String text, String attributeName, String attributeValue)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(openElement(name, attributeName, attributeValue));
		buf.append(toXML(text, true));
		buf.append(closeElement(name));
		return buf.toString();
	}



	/**
	 * Returns a String representing an attributes, for example:
	 * <p>
	 * <pre>
	 *
	 * name="value"
	 *
	 * </pre>
	 * where <code>attributeName</code> is "name", and <code>attributeValue</code> is
	 * "value."
	 * @param attributeName the name of the attribute
	 * @param attributeValue the value of the attribute
	 * @return the attribute
	 */
	public static String getAttribute(String attributeName, String attributeValue)
	{
		StringBuffer buf = new StringBuffer(" ");
		buf.append(attributeName);
		buf.append(EQUALS_QUOTE);
		// Names are written as given and values are escaped. A null value gives an empty value.
		if (attributeValue != null)
		{
			buf.append(XMLUtil.toXML(attributeValue, true));
		}
		buf.append(QUOTE);
		return buf.toString();
	}

	/**
	 * Returns a String representing an attributes, for example:
	 * <p>
	 * <pre>
	 *
	 * name="1"
	 *
	 * </pre>
	 * where <code>attributeName</code> is "name", and <code>attributeValue</code> is
	 * "1."
	 * @param attributeName the name of the attribute
	 * @param attributeValue the value of the attribute
	 * @return the attribute
	 */
	public static String getAttribute(String attributeName, long attributeValue)
	{
		StringBuffer buf = new StringBuffer(" ");
		buf.append(attributeName);
		buf.append(EQUALS_QUOTE);
		buf.append(attributeValue);
		buf.append(QUOTE);
		return buf.toString();
	}

	/**
	 * Returns a String representing an attributes, for example:
	 * <p>
	 * <pre>
	 *
	 * name="true"
	 *
	 * </pre>
	 * where <code>attributeName</code> is "name", and <code>attributeValue</code> is
	 * "true."
	 * @param attributeName the name of the attribute
	 * @param attributeValue the value of the attribute
	 * @return the attribute
	 */
	public static String getAttribute(String attributeName, boolean attributeValue)
	{
		StringBuffer buf = new StringBuffer(" ");
		buf.append(attributeName);
		buf.append(EQUALS_QUOTE);
		buf.append(attributeValue);
		buf.append(QUOTE);
		return buf.toString();
	}

    /**
     * Wraps an input String in a CDATA section.
     * @param content The String to wrap in a CDATA section.
     */
	public static String wrapCDATA(String content)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(CDATA_START);
		builder.append(content);
		builder.append(CDATA_END);
		return builder.toString();
	}

	/**
	 * Rounds all numbers indicated by xPaths to the specified number of decimals.
	 * Returns xmlContent after rounding. If xmlContent is not well formed or
	 * numDecimals is negative, returns the original value of xmlContent.
	 * @param xmlContent XML with numbers to round
	 * @param xPaths XPaths that indicate numbers to round.
	 * @param numDecimals Number of decimals to round to.
	 * @param removeTrailingZeroes trailing zeroes are removed
	 * @return Result XML with numbers rounded.
	 */
	public static String roundNumbers(String xmlContent, String[] xPaths, int numDecimals, boolean removeTrailingZeroes)
			throws IOException,
			ParserConfigurationException,
			SAXException,
			TransformerException
	{
		String ret = xmlContent;
		// Malformed or DTD-bearing content is reported and returned unchanged. A negative
		// numDecimals returns it unchanged without a message.
		if (!XMLUtil.isGoodXML(xmlContent, false))
		{
			AppLogger.getLogger().showMessage(CANNOT_ROUND_BAD_XML);
		}
		else if (numDecimals >= 0)
		{
			Document xmldoc = XMLUtil.buildDocumentFromString(xmlContent);
			for (int i = 0; i < xPaths.length; i++)
			{
				NodeList nodeList = XPathAPI.selectNodeList(xmldoc, xPaths[i]);
				for (int j = 0; j < nodeList.getLength(); j++)
				{
					Node node = nodeList.item(j);
					String text = XMLUtil.getText(node);
					if (text != null && shouldRoundNumber(xPaths[i], text, numDecimals))
					{
						String adjustedText = roundNumber(text, numDecimals, removeTrailingZeroes);
						node.setTextContent(adjustedText);
					}
				}
			}
			// Serialized as a Document, so the result carries an XML declaration and indentation.
			ret = XMLUtil.serialize(xmldoc);
		}
		return ret;
	}

	/*
	 * Checks that number is a valid number and has enough decimals to require
	 * rounding. Returns true if rounding is required.
	 */
	private static boolean shouldRoundNumber(String xPath, String number, int numDecimals)
	{
		// Only text that parses as a double and contains a '.' is rounded. Integers are never
		// touched. Text that does not parse is reported with its XPath and left unchanged.
		int indexOfDecimal = -1;
		try
		{
			Double.parseDouble(number);
			indexOfDecimal = number.indexOf('.');
		}
		catch (NumberFormatException exc)
		{
			AppLogger.showMessage(xPath + ": " + exc.getLocalizedMessage());
		}
		// For "3.14159" the decimal count is 7 - 1 - 1 = 5, so rounding to 2 is required but
		// rounding to 5 is not.
		if (indexOfDecimal != -1 && (number.length() - indexOfDecimal - 1) > numDecimals)
		{
			return true;
		}
		return false;
	}

	/*
	 * Rounds a number string to the specified number of decimals.
	 */
	private static String roundNumber(String text, int numDecimals, boolean removeTrailingZeroes)
	{
		// numDecimals is counted from the decimal point. For "3.14159" with 2, digit is 1 + 2 = 3
		// and the result is "3.14". shouldRoundNumber has already checked that more than
		// numDecimals decimals exist, so digit + 1 is always inside the text.
		StringBuffer ret = new StringBuffer(text);
		/* Position of the last decimal to keep */
		int digit = ret.indexOf(".") + numDecimals ;
		roundUp(ret, digit);

		// With zero decimals, roundUp keeps the point itself as the last character. "2.5" becomes
		// "3." and the point is dropped here, giving "3".
		if (numDecimals == 0)
		{
			// Remove the decimal point.
			ret.deleteCharAt(ret.length() - 1);
		}
		else if (removeTrailingZeroes)
		{
			// Zeroes are stripped only after rounding, and a bare point goes with them. "1.996" at
			// 2 decimals rounds to "2.00" and ends as "2". "1.50" ends as "1.5".
			digit = ret.length() - 1;
			// Remove the trailing zeroes.
			while (digit > 0 && ret.charAt(digit) == '0')
			{
				digit--;
			}
			if (ret.charAt(digit) == '.')
			{
				digit--;
			}
			ret.delete(digit + 1, ret.length());
		}

		return ret.toString();
	}

	/**
	 * Truncates the number after the given digit and rounds it up if needed.
	 * @param ret - String buffer containing the number to round up.
	 * @param digit - Position of the last digit to keep.
	 */
	private static void roundUp(StringBuffer ret, int digit)
	{
		// Rounds half up on the first dropped character, then carries leftwards. The caller must
		// leave at least one character after digit. For "9.96" with digit 2, '6' > '4' and the
		// truncated "9.9" carries to "10.0". For ".96" with digit 1 it carries to "1.0".
		boolean roundUp = ret.charAt(digit + 1) > '4';
		// Remove any remaining digits
		ret.delete(digit + 1, ret.length());
		while (roundUp && digit >= 0)
		{
			char digitChar = ret.charAt(digit);
			// A carry that reaches position 0 on a '9' or on the decimal point needs a new leading
			// digit. This is the only place the buffer grows.
			if (digit == 0 && (digitChar == '9' || digitChar == '.'))
			{
				if (digitChar == '9')
				{
					ret.setCharAt(digit, '0');
				}
				ret.insert(0, '1');
				roundUp = false;
			}
			else if (digitChar == '9')
			{
				ret.setCharAt(digit, '0');
			}
			else if (digitChar != '.')
			{
				ret.setCharAt(digit, (char)(digitChar + 1));
				roundUp = false;
			}
			digit--;
		}
	}

	/**
	 * Takes a qualified name string and generates a QName object.
	 * An unprefixed name gets the empty namespace.
	 * <br>
	 * @param name The qualified name.
	 * @param context The Element used to look up the namespace.
	 * @return The QName for this qualified name, or null if name or context
	 * is null, or if the name has a prefix and the namespace for the prefix
	 * is unknown.
	 */
	public static QName getQNameFromString(String name, Element context)
	{
		return getQNameFromString(name, context, false);
	}

	/**
	 * Takes a qualified name string and generates a QName object.
	 * <br>
	 * @param name The qualified name.
	 * @param context The Element used to look up the namespace.
	 * @param defaultNS If this is true and the name does not have a prefix,
	 * then look up the default namespace. If false and there is no prefix,
	 * set the namespace to empty.
	 * @return The QName for this qualified name. If name or context is null,
	 * if the name has a prefix and the namespace for the prefix is unknown,
	 * or the name has no prefix and defaultNS is true
	 * and there is no inherited default namespace, null is returned.
	 */
	public static QName getQNameFromString(String name, Element context, boolean defaultNS)
	{
		if (name == null || context == null)
		{
			return null;
		}
		String prefix = getPrefix(name);
		// An unprefixed name gets the empty namespace unless defaultNS asks for the default
		// namespace in scope. For "xsd:int" the URI bound to "xsd" is looked up.
		if (prefix == null && ! defaultNS)
		{
			return new QName("", name);
		}
		try
		{
			String ns = getNamespaceURI(prefix, context);
			String local = getLocalName(name);
			return new QName(ns, local);
		}
		catch (UndeclaredPrefixException e)
		{
			// An undeclared prefix, or no default namespace when one was requested, gives null.
			return null;
		}
	}

	/**
	 * Sorts nodes matching an XPath expression.
	 *
	 * @param doc The document in which the nodes will be sorted.
	 * @param targetXPathStr The path used to find the nodes to be sorted.
	 * All nodes selected by this XPath will
	 * be divided into groups by parent, then each group will be sorted
	 * individually.
	 * @param keyXPaths The list of XPaths used to find the keys by which the
	 * target nodes should be sorted.
	 * If multiple keys are specified, and all keys preceding are equal,
	 * then the next key in the list is consulted.
	 * All keys are sorted as strings unless otherwise specified in the
	 * <code>numberSort</code> parameter.
	 * @param numberSort Flags used to specify which keys should be sorted
	 * as numbers.
	 * May be null.
	 * @return true if nodes are sucessfully sorted, false if no parents with matching
	 * children were found.
	 * @throws XPathExpressionException Thrown if any of the XPaths are illegal.
	 */
	public static boolean sort(Document doc, String targetXPathStr, String[] keyXPaths, boolean[] numberSort)
		throws XPathExpressionException
	{
		// XPathFactory.newInstance picks up the DOM factory registered by the system property set
		// in this class's static block.
		XPathFactory factory = XPathFactory.newInstance();
		XPath targetXPath = factory.newXPath();
		NodeList targetList = (NodeList) targetXPath.evaluate(targetXPathStr, doc, XPathConstants.NODESET);
		
		//If we got no nodes, there's nothing to sort
		if (targetList.getLength() == 0)
		{
			return false;
		}
		
		//Get all the family groups for the nodes that will be sorted
		Map<Node, List<Node>> families = groupFamilies(targetList);
		
		//Sort the nodes in each family group
		for (Map.Entry<Node, List<Node>> family : families.entrySet())
		{
			Node sortParent = family.getKey();
			List<Node> siblings = family.getValue();
			
			sortSiblings(keyXPaths, numberSort, factory, siblings, sortParent);
		}
		
		return true;
	}


	/**
	 * This is the actual sort of the siblings within the given parent.
	 * 
	 * @param keyXPaths A list of the xpaths used to determine the keys for the children
	 * @param numberSort Whether each key should be sorted as a number. If null or if a given value is not set, keys will be sorted as Strings.
	 * @param factory The XPathFactory used to parse the keyXPaths.
	 * @param siblings The children to be sorted by their keys
	 * @param sortParent The parent used to order the children.
	 * @throws XPathExpressionException If any of the keyXPaths are illegal.
	 */
	private static void sortSiblings(String[] keyXPaths,
		boolean[] numberSort, XPathFactory factory, List<Node> siblings,
		Node sortParent) throws XPathExpressionException
	{
		//Sort the children based on the keys.
		AggregateSortKey[] keysArr = new AggregateSortKey[siblings.size()];
		Map<AggregateSortKey, Node> keyNodeMap = new HashMap<AggregateSortKey, Node>();
		
		// Every key is computed before any node is detached. Each node's key XPaths are evaluated
		// while it is still in place, and then the node is removed.
		for (int i=0; i<siblings.size(); i++)
		{
			Node node = siblings.get(i);
			AggregateSortKey aggregateKey = new AggregateSortKey();
			for (int j=0; j<keyXPaths.length; j++)
			{
				String keyXPathStr = keyXPaths[j];
				XPath keyXPath = factory.newXPath();
				
				// Without a return type, XPath evaluate yields a String. So keys are strings
				// unless numberSort turns them into Doubles.
				Comparable<?> key = (Comparable<?>)keyXPath.evaluate(keyXPathStr, node);
				if (numberSort != null &&
					j < numberSort.length &&
					numberSort[j] &&
					key != null)
				{
					try
					{
						//Sort as doubles
						key = Double.parseDouble(key.toString());
					}
					catch (NumberFormatException e)
					{
						//Say we didn't get a key for this node
						key = null;
					}
				}
				// A numeric key that fails to parse is replaced by the node's original index, an
				// Integer.
				if (key == null)
				{
					//If there wasn't a key for this node, use the loop index as
					//a fallback so that the order will be unaffected (assuming that
					//other keys are also not affected.)
					key = i;
				}
				aggregateKey.addKey(key);
			}
			
			keysArr[i] = aggregateKey;
			// AggregateSortKey does not override equals or hashCode, so this map is keyed by
			// identity. Every sibling gets its own entry even when two keys compare equal.
			keyNodeMap.put(aggregateKey, node);

			//Now that we have the key we can detach the nodes.
			//We gather all the nodes first so that we don't accidentally get
			//nodes we're about to put back.
			sortParent.removeChild(node);
		}
		
		// Arrays.sort on objects is stable, so siblings with equal keys keep their original
		// relative order.
		Arrays.sort(keysArr);
		
		//We no longer need the dead whitespace in there
		if (sortParent instanceof Element &&
				((Element)sortParent).getElementsByTagName("*").getLength() == 0)
		{
			sortParent.setTextContent("");
		}
		
		//Append the nodes in the correct order
		for (Object key : keysArr)
		{
			Node node = keyNodeMap.get(key);
			sortParent.appendChild(node);
		}
	}
	
	/**
	 * Gather the groups of children to be sorted; families will be all the nodes to be sorted,
	 * grouped by their parent node.
	 * 
	 * @param nodeList The list of nodes by which to group them into families
	 * @return The families of nodes.
	 */
	private static Map<Node, List<Node>> groupFamilies(NodeList nodeList)
	{
		Map<Node, List<Node>> ret = new HashMap<Node, List<Node>>();
		
		// Siblings are added in the order the XPath result lists them, which is the order the
		// indices used as fallback keys refer to.
		for (int i=0; i<nodeList.getLength(); i++)
		{
			Node node = nodeList.item(i);
			Node parent = node.getParentNode();
			
			List<Node> siblings;
			if (ret.containsKey(parent))
			{
				siblings = ret.get(parent);
			}
			else
			{
				siblings = new Vector<Node>();
				ret.put(parent, siblings);
			}
			
			siblings.add(node);
		}
		
		return ret;
	}

	private static class SOAPChecker extends DefaultHandler
	{
		private boolean foundEnvelope = false;
		private boolean soap = false;
		private static final String ENVELOPE_NAME = "Envelope";
		private static final String BODY_NAME = "Body";
		private static final String SOAP_11_NS = "http://schemas.xmlsoap.org/soap/envelope/";
		private static final String SOAP_12_NS = "http://www.w3.org/2003/05/soap-envelope";

		public void startElement(String namespaceURI,
								 String localName,
								 String qName,
								 Attributes atts)
		{
			// The first element must be Envelope in the SOAP 1.1 or 1.2 namespace, or parsing
			// stops with false. After it, elements outside the envelope namespace or named
			// otherwise, such as Header, are passed over until Body is found.
			if (isEnvNs(namespaceURI) && ENVELOPE_NAME.equals(localName))
			{
				foundEnvelope = true;
			}
			else if (foundEnvelope)
			{
				// The envelope was found in a SOAP namespace; look for the body
				if (isEnvNs(namespaceURI) && localName.equals(BODY_NAME))
				{
					soap = true;
					throw new StopParsingException();
				}
			}
			else
			{
				throw new StopParsingException();
			}
		}

		public boolean isSoap()
		{
			return soap;
		}

		private boolean isEnvNs(String ns)
		{
			if (SOAP_11_NS.equals(ns) || SOAP_12_NS.equals(ns))
			{
				return true;
			}
			return false;
		}
	}

	private static class NameRetriever extends DefaultHandler
	{
		private String name = null;
		private String namespace = null;

		public void startElement(String namespaceURI,
								 String localName,
								 String qName,
								 Attributes atts)
		{
			// Only the first start tag is needed, so parsing stops right after it.
			name = localName;
			namespace = namespaceURI;
			throw new StopParsingException();
		}

		public String getLocalName()
		{
			return name;
		}

		public String getNamespace()
		{
			return namespace;
		}
	}

}
