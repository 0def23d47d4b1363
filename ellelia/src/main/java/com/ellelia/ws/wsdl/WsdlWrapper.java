/*
 * Wraps a javax.wsdl Definition and compiles its XML schemas into Xerces XSModels, while wrapping
 * each imported WSDL the same way in a tree of child wrappers. The constructor runs three steps in
 * a fixed order: it wraps the WSDL imports, installs an entity resolver chain on the schema
 * loader, and then loads schemas from the types section and from non-WSDL imports. Loaded schemas,
 * inlined schema elements, include elements and schema locations are kept in maps keyed mostly by
 * namespace. The resolver reads the inlined and included maps while schemas are being compiled.
 * Lookups for schemas, ports, parts and include elements search this definition first and then the
 * child wrappers.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UndeclaredPrefixException;
import com.ellelia.ws.WSConstants;
import com.ellelia.xml.MultiEntityResolver;
import com.ellelia.xml.SchemaLocationProvider;
import com.ellelia.xml.SchemaLocationProviderUtil;
import com.ellelia.xml.SchemaWrapper;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.impl.xs.XSDDescription;
import org.apache.xerces.impl.xs.XSModelImpl;
import org.apache.xerces.util.XMLCatalogResolver;
import org.apache.xerces.util.XMLGrammarPoolImpl;
import org.apache.xerces.util.XMLResourceIdentifierImpl;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xerces.xs.XSModel;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class wraps a WSDL definition.
 */

public class WsdlWrapper implements WsdlContainer, WsdlConstants {
  /**
   * Localized message texts, fetched from WSConstants once when the class loads and used in
   * warnings and errors.
   */
  public static final String STR_BAD_WSDL_IMPORT = WSConstants.get("bad.wsdl.import");
  private static final String STR_ERROR_LOADING_SCHEMA = WSConstants.get("error.loading.schema");
  private static final String STR_THE_NAMESPACE = WSConstants.get("the.namespace");
  private static final String STR_MATCHES_NAMESPACE = WSConstants.get("matches.namespace");
  private static final String STR_FAILED_LOAD = WSConstants.get("fail.load.multiple");
  private static final String STR_CHANGE_NAMESPACE = WSConstants.get("change.namespace");
  public static final String STR_BASIC_PROFILE_4_2_2 = WSConstants.get("basic.profile.4.2.2");
  private static final String STR_ALTHOUGH_SOATEST_MULTIPLE_INLINE = WSConstants.get("although.soatest.multiple.inlined.schemas");
  private static final String STR_ALTHOUGH_SOATEST_MULTIPLE_IMPORTED = WSConstants.get("although.soatest.multiple.imported.schemas");
  // honour all schema locations feature
  private final static String NL_HONOUR_ALL = "http://apache.org/xml/features/honour-all-schemaLocations";
  protected static final String NL_SOAP_ENCODING_XSD = "http://schemas.xmlsoap.org/soap/encoding/";
  protected static final String NL_XML_SCHEMA_URL = "http://www.w3.org/2001/XMLSchema";
  private static final String NL_WSDL_URI = "http://schemas.xmlsoap.org/wsdl/";
  private static final String NL_ARRAY_TYPE = "arrayType";
  private static final String NL_SCHEMA = "schema";
  private static final String NL_TARGET_NAMESPACE = "targetNamespace";
  protected static final String NL_IMPORT = "import";
  public static final String NL_INCLUDE = "include";
  private static final String NL_ANNOTATION = "annotation";
  public static final String NL_SCHEMA_LOCATION = "schemaLocation";
  protected static final String NL_NAMESPACE = "namespace";
  private static final String NL_COMPLEX_TYPE = "complexType";
  protected static final String NL_SIMPLE_TYPE = "simpleType";
  private static final String NL_NAME = "name";
  private static final String NL_ATTRIBUTE = "attribute";
  private static final String NL_ANY_TYPE_ARRAY = "anyType[]";
  private static final String NL_GET_ELEMENT = "getElement";
  private static final String NL_IMPLEMENT = "implement ";
  private static final String NL_IMPLEMENT_THIS = "Implement this: ";
  protected static final String NL_UNEXPECTED = "Unexpected.";
  private static final String NL_IOEXCEPTION = "IOException loading schema at ";
  private static final String NL_EXCEPTION = "Exception loading schema at ";
  private static final String NL_COULD_NOT_FIND = "Could not find schema with namespace ";
  private static final String NL_URI_2001_SCHEMA_XSD = "http://www.w3.org/2001/XMLSchema";

  /**
   * Every WsdlError built by the getWsdlError helpers carries this definition's document base URI.
   */
  protected Definition definition;
  /**
   * Namespace to compiled schema. A put for a namespace that is already present replaces the
   * earlier schema, so the last load for a namespace wins.
   */
  protected Map<String, SchemaWrapper> schemas;
  /**
   * Filled in resolveInlinedSchemas before any inlined schema is compiled, so the resolver can
   * serve one inlined schema to another that imports its namespace.
   */
  protected Map<String, Element> inlinedSchemas;
  /**
   * Absolute location of each schema loaded from a URI, keyed by namespace. getSchemaElement uses
   * it to reparse the document as DOM.
   */
  protected Map<String, String> schemaLocations;
  /**
   * Cache of schema documents parsed by getSchemaElement, keyed by namespace. An entry is added
   * only after a successful parse.
   */
  protected Map<String, Element> schemaElements;
  protected Map<String, SchemaConstruct> schemaConstructs;
  /**
   * Keys are either synthetic locations such as tns plus an index, made in mergeSchemas, or a
   * target namespace put there by resolveInlinedSchemas. Include requests are served from this map
   * by their literal system id.
   */
  protected Map<String, Element> includedSchemas;

  /**
   * Holds only the wrappers newly created for imports. A wrapper that Wsdl4jUtil.getWsdlWrapper
   * finds already existing is not added, so recursive lookups do not descend into it from here.
   */
  protected Collection<WsdlWrapper> wsdls;
  
  protected XMLSchemaLoader loader;
  protected XMLGrammarPoolImpl grammarPool;
  protected XMLEntityResolver inheritedResolver;
  protected final WsdlErrorHandler wsdlErrorHandler;
  /**
   * Imports whose definition has neither a QName nor a target namespace. The collection is created
   * lazily, and null means there are none.
   */
  protected Collection<Import> nonWsdlImports;

  /**
   * Per-thread value set just before each schema load or resolve and reset to null afterwards. It
   * holds an absolute URI, or a namespace in handleBadSchemaImports.
   */
  static ThreadLocal<String> schemaURIBank = new ThreadLocal<String>();
  /**
   * Global switch. When true, handleImportedSchema turns on the loader's
   * honour-all-schemaLocations feature before each single import.
   */
  public static boolean honourAllSchemaLocations = false;

  /**
   * Both short constructors pass null for the pieces they omit. A null handler becomes a
   * DefaultWsdlErrorHandler, a null pool a new grammar pool.
   */
  public WsdlWrapper(Definition def) throws IOException {
      this(def, null);
  }
  
  public WsdlWrapper(Definition def, WsdlErrorHandler handler) throws IOException {
      this(def, null, null, handler);
  }

  public WsdlWrapper(Definition def, XMLGrammarPoolImpl pool, XMLEntityResolver resolver, WsdlErrorHandler handler) throws IOException {
      this(def, pool, resolver, handler, new WsdlWrapperFactoryImpl(false));
  }
  
  public WsdlWrapper(Definition def, XMLGrammarPoolImpl pool, XMLEntityResolver resolver, WsdlErrorHandler handler, WsdlWrapperFactory wsdlFactory) throws IOException {
    // The error handler must be assigned before setProperties, which checks it. The resolver chain
    // must be installed before findSchemas, because every load in findSchemas goes through that
    // loader.
    definition = def;
    inheritedResolver = resolver;
    wsdlErrorHandler = (handler != null) ? handler : new DefaultWsdlErrorHandler();
    setProperties(pool);
    schemas = new HashMap<String, SchemaWrapper>();
    inlinedSchemas =  new HashMap<String, Element>();
    includedSchemas = new HashMap<String, Element>();
    schemaLocations = new HashMap<String, String>();
    schemaElements = new HashMap<String, Element>();
    // wsdls is created only here. getSchema, getPorts, resolvePart and the other methods that
    // iterate it depend on this step having run.
    resolveWsdlImports(wsdlFactory);
    // The returned catalog resolver is null when no SchemaLocationProvider is available. It is
    // passed on for direct namespace lookups of imports.
    XMLCatalogResolver catalogResolver = prepareSchemaLoader(wsdlFactory.fixSchemas());
    findSchemas(catalogResolver, wsdlFactory);
  }

  public Definition getDefinition() {
    return definition;
  }

    public String getURL() {
        return definition.getDocumentBaseURI();
    }

  /**
   * A pool passed in lets several wrappers share compiled grammars. Without one, this wrapper gets
   * a pool of its own.
   */
  private void setProperties(XMLGrammarPoolImpl pool) {
    if (wsdlErrorHandler == null) {
      AppLogger.firewall("Must not be null!");
    }
    if (pool != null) {
      grammarPool = pool;
    } else {
      grammarPool = new XMLGrammarPoolImpl();
    }

    loader = new DelayedXMLSchemaLoader(this, grammarPool);
  }

  /**
   * Gets the XSD grammar pool established and used by this instance.
   * @return The XSD grammar pool
   */
  XMLGrammarPoolImpl getGrammarPool() {
    // Package-private accessor for the pool the loader was built with in setProperties.
    return grammarPool;
  }

  /**
   * This gathers all WSDL imports and wraps the union
   */
  private void resolveWsdlImports(WsdlWrapperFactory wsdlFactory) throws IOException {
    // A fresh Vector on every call, so only the imports of the current definition end up in it.
    wsdls = new Vector<WsdlWrapper>();
    Map<?, ?> imports = definition.getImports();
    // Keeps this wrapper on the factory's context stack while its imports are processed. The stack
    // is handed to Wsdl4jUtil.getWsdlWrapper to look up an existing wrapper by absolute URI, and
    // popContext afterwards restores the stack.
    wsdlFactory.pushContext(this);
    Iterator<?> it = imports.values().iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      // Each value of the imports map is expected to be a Vector of Import objects. Any other
      // value type is reported to the firewall and skipped.
      if (obj instanceof Vector<?>) {
        Vector<?> list = (Vector<?>) obj;
        Iterator<?> it2 = list.iterator();
        while (it2.hasNext()) {
          Import imp = (Import) it2.next();
          Definition def = imp.getDefinition();
          // An import counts as a WSDL import only when its loaded definition has a QName or a
          // target namespace. Anything else is treated as a schema import later, in
          // handleBadSchemaImports.
          if (def != null && (def.getQName() != null || def.getTargetNamespace() != null)) {
            String absUri = Wsdl4jUtil.createAbsoluteURL(imp.getLocationURI(), definition.getDocumentBaseURI());
            WsdlWrapper wsdl = Wsdl4jUtil.getWsdlWrapper(absUri, wsdlFactory.getContextStack());
            if (wsdl == null) {
              // The child wrapper shares this wrapper's inherited resolver and error handler.
              wsdl = wsdlFactory.createWsdlWrapper(imp.getDefinition(), null, inheritedResolver, wsdlErrorHandler);
              wsdls.add(wsdl);
            }
          } else {
            // not a WSDL import; report it and keep it for schema handling
            WsdlError wsdlError = new WsdlError(getURL(), STR_BAD_WSDL_IMPORT, -1, STR_BASIC_PROFILE_4_2_2);
            wsdlErrorHandler.error(wsdlError);
            if (nonWsdlImports == null) nonWsdlImports = new LinkedList<Import>();
            nonWsdlImports.add(imp);
          }
        }
      } else {
        wsdlErrorHandler.firewall(getWsdlError(NL_IMPLEMENT + obj.getClass()));
      }
    }
    wsdlFactory.popContext();
  }

  public SchemaWrapper getSchema(String targetNamespace) {
    // Searches depth-first: this wrapper's own map first, then each imported wrapper in order,
    // recursively. The first non-null result wins, and null means no match anywhere in the tree.
    SchemaWrapper ret = schemas.get(targetNamespace);
    if (ret == null) {
      Iterator<WsdlWrapper> it = wsdls.iterator();
      while (it.hasNext()) {
        WsdlWrapper wsdl = it.next();
        ret = wsdl.getSchema(targetNamespace);
        if (ret != null) {
          break;
        }
      }
    }
    return ret;
  }

  public Collection<SchemaWrapper> getSchemas(String targetNamespace) {
    // Unlike getSchema, this gathers every match in the tree: this wrapper's match first, then the
    // matches of each imported wrapper in order.
    Collection<SchemaWrapper> bin = new Vector<SchemaWrapper>();
    collectSchemas(bin, targetNamespace);
    return bin;
  }

  public void collectSchemas(Collection<SchemaWrapper> bin, String targetNamespace) {
    SchemaWrapper wrapper = schemas.get(targetNamespace);
    if (wrapper != null) {
      bin.add(wrapper);
    }
    if (wsdls == null || wsdls.isEmpty()) {
      return;
    }
    Iterator<WsdlWrapper> wsdlsIt = wsdls.iterator();
    while (wsdlsIt.hasNext()) {
      WsdlWrapper wsdl = wsdlsIt.next();
      wsdl.collectSchemas(bin, targetNamespace);
    }
  }

  public Collection<SchemaWrapper> getSchemas() {
    // Returns all schemas of the whole tree in one new Vector, this wrapper's own schemas first.
    Vector<SchemaWrapper> ret = new Vector<SchemaWrapper>();
    ret.addAll(schemas.values());
    if (wsdls != null && !wsdls.isEmpty()) {
      Iterator<WsdlWrapper> it = wsdls.iterator();
      while (it.hasNext()) {
        WsdlWrapper wsdl = it.next();
        ret.addAll(wsdl.getSchemas());
      }
    }
    return ret;
  }

  /**
   * Tries to get an element from an object via reflection.
   * Some WSDL implementations hide the schema in a private object with a public getElement() method
   * @param obj Object containing an Element
   * @return Element of the object
   */
  private Element getElementFromObject (Object obj) {
    // Passing null as the parameter types selects the no-argument getElement. Every reflective
    // failure is swallowed and yields null, which findSchemas reports to the firewall.
    Element element = null;
    Class<? extends Object> cls = obj.getClass();
    try {
      Method method = cls.getMethod(NL_GET_ELEMENT, null);
      Object result = method.invoke(obj, null);
      if (result instanceof Element) {
        element = (Element) result;
      }
    } catch (SecurityException e) {
    } catch (NoSuchMethodException e) {
    } catch (IllegalArgumentException e) {
    } catch (IllegalAccessException e) {
    } catch (InvocationTargetException e) {
    }
    return element;
  }

  /**
   * Loads one import element by its schemaLocation. Resolution by namespace through the catalog or
   * inherited resolver is tried first, then a direct load of the absolute URI.
   */
  private void handleImportedSchema(String tns,
                                    Element childElement,
                                    XMLCatalogResolver catalogResolver) throws IOException {

    // Nothing in this class sets the feature back to false, so once set it stays on for every
    // later load through this loader.
    if (honourAllSchemaLocations) {
      loader.getConfig().setParameter(NL_HONOUR_ALL, Boolean.TRUE);
    }

    String uri = childElement.getAttribute(NL_SCHEMA_LOCATION);
    // DOM getAttribute returns an empty string for a missing attribute, so an import without
    // schemaLocation is skipped and nothing is stored for it.
    if (!StringUtil.hasContent(uri)) {
      return;
    }
    
    // The schema is stored under the enclosing schema's target namespace unless the import names a
    // namespace of its own.
    String childTns = tns;

    String absUri = Wsdl4jUtil.createAbsoluteURL(uri, definition.getDocumentBaseURI());
    schemaURIBank.set(absUri);
    XSModel schema = null;
    String ns = childElement.getAttribute(NL_NAMESPACE);
    if(ns != null && ns.length() > 0) {
        childTns = ns;
        schema = attemptResolveSchemaImport(uri, absUri, ns, catalogResolver);
    }
    if(schema == null) {
        schema = loader.loadURI(absUri);
    }
    schemaURIBank.set(null);

    // A failed load (null model) leaves both maps unchanged.
    if (schema != null) {
      schemaLocations.put(childTns, absUri);
      schemas.put(childTns, new SchemaWrapper(schema, childTns));
    }
  }

  private void handleIncludedSchema(String tns,
                                    Element childElement) throws IOException {
    // An include with a location is loaded as a whole schema under the enclosing target namespace.
    // An include without one is reported as an error.
    String uri = childElement.getAttribute(NL_SCHEMA_LOCATION);
    if (uri != null && uri.length() > 0) {
      addSchema(tns, uri);
    } else {
      WsdlError wsdlError = new WsdlError(definition.getDocumentBaseURI(), WSConstants.get("schema.include.compound", new Object[]{tns}), -1, null);
      wsdlErrorHandler.error(wsdlError);
    }
  }

  private void addSchema(String ns, String uri) {
    // ns may be null when called from handleBadSchemaImports. HashMap accepts a null key, so the
    // schema is then stored under null.
    String absUri = Wsdl4jUtil.createAbsoluteURL(uri, definition.getDocumentBaseURI());
    schemaURIBank.set(absUri);
    XSModel schema = loader.loadURI(absUri);
    schemaURIBank.set(null);
    if (schema != null) {
      schemaLocations.put(ns, absUri);
      schemas.put(ns, new SchemaWrapper(schema, ns));
    }
  }

  /**
   * If the schema has no content, but is just a series of imports (or includes)
   * This places all such schemas in the schemas map
   */
  private void handleNonInlinedSchema(Element element,
                                      boolean handleInclude,
                                      XMLCatalogResolver catalogResolver) throws IOException {

    // For simple imports / includes, map the schema namespace to the imports / includes
    final String tns = element.getAttribute(NL_TARGET_NAMESPACE);
    // Runs two passes. The first groups import children by namespace in document order and, when
    // handleInclude is set, handles include children at once. The second loads each group.
    final NodeList children = element.getChildNodes();
    // Map<String schemaNS, List<Element> schemaImportsAndIncludesWithNS>
    Map<String, List<Element>> importedSchemas = new LinkedHashMap<String, List<Element>>();

    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (child instanceof Element) {
        Element childElement = (Element) child;
        if (NL_IMPORT.equals(childElement.getLocalName())) {
          // An import without a namespace attribute is grouped under the schema's own target
          // namespace. Example: tns urn:a with imports namespace=urn:b, namespace=urn:b and one
          // with no namespace gives {urn:b: two elements, urn:a: one element}. urn:b is merged and
          // urn:a is loaded singly.
          String ns = tns;
          String nsAttr = childElement.getAttribute(NL_NAMESPACE);
          if (nsAttr != null && nsAttr.length() > 0) {
            ns = nsAttr;
          }
          List<Element> elements = importedSchemas.get(ns);
          if (elements == null) {
            elements = new ArrayList<Element>();
          }
          elements.add(childElement);
          importedSchemas.put(ns, elements);
        } else if (handleInclude && NL_INCLUDE.equals(childElement.getLocalName())) {
          handleIncludedSchema(tns, childElement);
        }
      }
    }

    for (Map.Entry<String, List<Element>> entry : importedSchemas.entrySet()) {
      String schemaNS = entry.getKey();

      List<Element> elements = entry.getValue();
      // A namespace imported once is loaded directly. Two or more imports of one namespace are
      // merged into a single schema.
      if (elements.size() == 1) {
        Element childElement = elements.get(0);
        handleImportedSchema(schemaNS, childElement, catalogResolver);
      }
      else {
        handleMultipleImportedSchemas(schemaNS, elements);
      }
    }
  }

  /**
   * Multiple imported schemas with the same namespace.
   * We must merge these together.
   * @param tns - namespace
   * @param elements - imports or includes
   */
  private void handleMultipleImportedSchemas(String tns,
                                             List<Element> elements) {

    // Forces honour-all-schemaLocations so Xerces loads every location given for the same
    // namespace instead of only the first one it meets.
    loader.getConfig().setParameter(NL_HONOUR_ALL, Boolean.TRUE);

    // The only caller passes two or more elements, so this warning is issued on every call.
    if (elements.size() > 1) { // TODO: don't warn with no errors
      WsdlError wsdlError = getWsdlError(WSConstants.get("possible.interoperability.issue.compound", new Object[]{WSConstants.get("multiple.imported.schema.compound", new Object[]{tns})}),
                                         -1,
                                         STR_ALTHOUGH_SOATEST_MULTIPLE_IMPORTED);
      wsdlErrorHandler.warning(wsdlError);
    }

    // Builds schema text for tns that lists every import location through addInclude. The text is
    // then parsed and compiled as one schema.
    SchemaConstruct sc = new SchemaConstruct(tns);

    for (Element element : elements) {
      String location = element.getAttribute(NL_SCHEMA_LOCATION);
      sc.addInclude(location);
    }

    String schema = sc.toString();

    try {
      Element ret = XMLUtil.buildDocument(new StringReader(schema)).getDocumentElement();
      // The two-argument getXSModel serializes without schema fixing and without the
      // inlined-schema map.
      XSModel model = getXSModel(ret, tns);
      if (model != null) {
        schemas.put(tns, new SchemaWrapper(model, tns));
      }
    } catch (IOException ioe) {
      wsdlErrorHandler.firewall(getWsdlError(ioe.getMessage()));
      wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
    } catch (ParserConfigurationException pce) {
      wsdlErrorHandler.firewall(getWsdlError(pce.getMessage()));
      wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
    } catch (SAXException se) {
      wsdlErrorHandler.firewall(getWsdlError(se.getMessage()));
      wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
    }
  }

  // analyze the types section and create SchemaWrappers
  private void findSchemas(XMLCatalogResolver catalogResolver, WsdlWrapperFactory wsdlFactory) throws IOException {
    // Schemas whose target namespace is the same are collected here, so several inlined schemas
    // for one namespace can be merged later.
    HashMap<String, Vector<Element>> inlined = new HashMap<String, Vector<Element>>();
    Types types = definition.getTypes();
    // Without a types section, only the non-WSDL imports are left to load.
    if (types == null) {
      handleBadSchemaImports(catalogResolver);
      return;
    }
    List<?> list = types.getExtensibilityElements();
    Iterator<?> it = list.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      Element element = getElementFromObject(obj);
      if (element != null) {
        // Matches only the local name "schema". The element's namespace is not checked.
        if (element.getLocalName().equals(NL_SCHEMA)) {
          // Example: a schema holding only xsd:import and xsd:annotation is not inlined, and its
          // imports and includes are loaded here. A schema with one xsd:element is inlined.
          boolean isInlined = isInlined(element);
          
          if (!isInlined) {
              handleNonInlinedSchema(element, true, catalogResolver);
          }
          
          if(isInlined) {
              String tns = element.getAttribute(NL_TARGET_NAMESPACE);
              Vector<Element> sameNs = inlined.get(tns);
              if (sameNs == null) {
                sameNs = new Vector<Element>();
              }
              sameNs.add(element);
              inlined.put(tns, sameNs);
              // With handleInclude false, only the import children of an inlined schema are loaded
              // in this pass. Its include children are not loaded here.
              handleNonInlinedSchema(element, false, catalogResolver);
              checkForSelfImport(element, tns);
          }
        }
      } else {
        wsdlErrorHandler.firewall(getWsdlError(NL_IMPLEMENT_THIS + obj.getClass()));
      }
    }

    // Runs after the loop, so schemas loaded from imports are already in the map. The inlined
    // schemas are compiled last.
    handleBadSchemaImports(catalogResolver);
    HashMap<String, Element> mergedInlined = mergeInlinedSchemas(inlined);
    resolveInlinedSchemas(mergedInlined, wsdlFactory);
  }

  private void handleBadSchemaImports(XMLCatalogResolver catalogResolver) {
    // Each non-WSDL import with a location is first resolved by namespace through the catalog and
    // inherited resolvers, then loaded from its location. Imports with a null location are
    // skipped.
    if (nonWsdlImports == null) return;
    Iterator<Import> it = nonWsdlImports.iterator();
    while (it.hasNext()) {
      Import imp = it.next();
      String uri = imp.getLocationURI();
      String ns = imp.getNamespaceURI();
      if (uri != null) {
        boolean resolvedSchemaImport = false;
        String absUri = Wsdl4jUtil.createAbsoluteURL(uri, definition.getDocumentBaseURI());
        if(ns != null && ns.length() > 0) {
            // Here the thread-local holds the namespace, not the URI, while the resolvers are
            // consulted.
            schemaURIBank.set(ns);
            XSModel schema = attemptResolveSchemaImport(uri, absUri, ns, catalogResolver);
            schemaURIBank.set(null);
            if(schema !=  null) {
                resolvedSchemaImport = true;
                schemaLocations.put(ns, absUri);
                schemas.put(ns, new SchemaWrapper(schema, ns));
            }
        }
        if (!resolvedSchemaImport) {
          // Passes the raw location, which addSchema makes absolute again. ns may be null or
          // empty.
          addSchema(ns, uri);
        }
      }
    }
  }

  private boolean isInlined(Element element) {
    // True as soon as any element child is neither import, include nor annotation. A schema with
    // no element children counts as not inlined.
    boolean isInlined = false;
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength() && !isInlined; i++) {
      Node child = children.item(i);
      if (child instanceof Element) {
        Element childElement = (Element) child;
        String localName = childElement.getLocalName();

        if (!localName.equals(NL_IMPORT) &&
            !localName.equals(NL_INCLUDE) &&
            !localName.equals(NL_ANNOTATION)) {

          isInlined = true;
        }
      }
    }
    return isInlined;
  }

  private HashMap<String, Element> mergeInlinedSchemas(HashMap<String, Vector<Element>> inlined) {
    // Produces one schema element per target namespace, merging when a namespace has several.
    HashMap<String, Element> merged = new HashMap<String, Element>();
    Iterator<Map.Entry<String, Vector<Element>>> it = inlined.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, Vector<Element>> entry = it.next();
      String tns = entry.getKey();
      Vector<Element> elements = entry.getValue();
      Element element = mergeSchemas(tns, elements);
      merged.put(tns, element);
    }
    return merged;
  }

  private Element mergeSchemas(String tns, Vector<Element> elements) {
    // A single schema element is returned unchanged. For several, this stays the first element if
    // the merged document fails to parse.
    Element ret = elements.elementAt(0);
    if (elements.size() > 1) { // TODO: don't warn with no errors
      WsdlError wsdlError = getWsdlError(WSConstants.get("possible.interoperability.issue.compound", new Object[]{WSConstants.get("multiple.inlined.schema.compound", new Object[]{tns})}),
                                         -1,
                                         STR_ALTHOUGH_SOATEST_MULTIPLE_INLINE);
      wsdlErrorHandler.warning(wsdlError);
      SchemaConstruct sc = new SchemaConstruct(tns);

      for (int i = 0; i < elements.size(); i++) {
        // Synthetic include locations. For tns urn:x with three schemas these are urn:x0, urn:x1
        // and urn:x2. When the merged schema is compiled, its include requests reach
        // getIncludedInputSource, which finds each element by that literal id.
        String location = tns + Integer.toString(i);
        sc.addInclude(location);
        Element element = elements.elementAt(i);
        includedSchemas.put(location, element);
      }

      String schema = sc.toString();

      try {
        ret = XMLUtil.buildDocument(new StringReader(schema)).getDocumentElement();
      } catch (IOException ioe) {
        wsdlErrorHandler.firewall(getWsdlError(ioe.getMessage()));
        wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
      } catch (ParserConfigurationException pce) {
        wsdlErrorHandler.firewall(getWsdlError(pce.getMessage()));
        wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
      } catch (SAXException se) {
        wsdlErrorHandler.firewall(getWsdlError(se.getMessage()));
        wsdlErrorHandler.error(getWsdlError(STR_FAILED_LOAD));
      }
    }
    return ret;
  }

  // Has to handle schemas visiting each other circularly
  protected void resolveInlinedSchemas(HashMap<String, Element> inlinedElements, WsdlWrapperFactory wsdlFactory) throws IOException {
    // resolve dependencies first
    Vector<InlinedSchema> sorted = new Vector<InlinedSchema>();
    // Registers every schema in inlinedSchemas before any is compiled, so the resolver can serve
    // one inlined schema to another that imports it. The schemas are then ordered by their imports
    // and compiled in that order.
    Vector<InlinedSchema> inlined = new Vector<InlinedSchema>();
    Iterator<Map.Entry<String, Element>> it = inlinedElements.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, Element> entry = it.next();
      String tns = entry.getKey();
      Element element = entry.getValue();
      // The namespaces this inlined schema imports, which compare checks against other target
      // namespaces.
      Vector<String> imports = Wsdl4jUtil.getImports(this, element);
      inlined.add(new InlinedSchema(tns, imports));
      inlinedSchemas.put(tns, element);
    }
    // This local variable shadows the inlinedSchemas field. The field is not touched while the
    // list is sorted.
    Iterator<InlinedSchema> inlinedSchemas = inlined.iterator();
    while (inlinedSchemas.hasNext()) {
      InlinedSchema schema = inlinedSchemas.next();
      if (sorted.size() == 0) {
        sorted.add(schema);
      } else {
        int preAddSize = sorted.size();
        // Insertion into the order. On -1 the schema goes before that entry. On 0 or 2 it is
        // placed only at the last entry, before that entry. On 1 at the last entry it is appended.
        // Example: [A] with no imports, add B importing A gives 1, so [A,B]. Then C with no
        // imports gives 0 against A and -1 against B, so [A,C,B].
        for (int i = 0; i < preAddSize; i++) {
          InlinedSchema existingSchema = sorted.elementAt(i);
          int compare = schema.compare(existingSchema);
          if (compare == -1) {
            sorted.add(i, schema);
            break;
          } else if (compare == 0 || compare == 2) {
            if (i == sorted.size() - 1) {
              sorted.add(i, schema);
              break;
            }
          } else if (compare == 1) {
            if (i == sorted.size() - 1) {
              sorted.add(schema);
            }
          }
        }
      }
    }
    Iterator<InlinedSchema> sortedSchemas = sorted.iterator();
    Collection concernedNamespaces = null;
    // The hook is consulted only when there is at least one inlined schema to compile.
    if (sortedSchemas.hasNext()) {
      concernedNamespaces = getNamespacesToImport(wsdlFactory);
    }
    // A namespace that is both the target namespace and imported is registered
    // as an include instead of being loaded as a separate schema
    final boolean concernedNamespacesNotNull = concernedNamespaces != null;
    while (sortedSchemas.hasNext()) {
      InlinedSchema schema = sortedSchemas.next();
      final String tns = schema.tns;
      Element element = inlinedElements.get(tns);
      
      boolean includeInsteadOfImport = false;
      if (concernedNamespacesNotNull) {
        // Only a schema whose namespace equals this WSDL's target namespace and is also in the
        // hook's set is kept as an include element. The default hook returns an empty set, so here
        // every schema is compiled.
        if (StringUtil.equals(tns, getTargetNamespace())) {
           if (concernedNamespaces.contains(tns)) {
             includeInsteadOfImport = true;
           }
        }
      }
      if (includeInsteadOfImport) {
        // Stored under its namespace, where getIncludeElementForNamespace can find it. No model is
        // built for it.
        includedSchemas.put(tns, element);
      } else {
        // Serialization receives the factory's fixSchemas flag and the whole inlined map. A null
        // model stores nothing.
        XSModel model = getXSModel(element, tns, wsdlFactory.fixSchemas(), inlinedElements);
        if (model != null) {
          schemas.put(tns, new SchemaWrapper(model, tns));
        }
      }
    }
  }
  
  /**
   * Retrieves namespaces currently being imported or catalogued.
   * If a namespace is both the target namespace being created and imported or present in the catalog,
   * then its imports are substituted with includes.
   * @param wsdlFactory factory in effect
   * @return a Collection of namespaces; empty by default
   */
  protected Collection getNamespacesToImport(WsdlWrapperFactory wsdlFactory) {
    // Hook for subclasses. The default empty set means every inlined schema is compiled rather
    // than turned into an include.
    return Collections.EMPTY_SET;
  }

  private XSModel getXSModel(Element element, String tns) {
    return getXSModel(element, tns, false, null);
  }

  private XSModel getXSModel(Element element, String tns, boolean tryFixingSchema, Map<String, Element> inlinedElements) {
    // Serializes the element to schema text and compiles it with errors reported to the user.
    String schema = Wsdl4jUtil.serializeToString(this, element, tns, tryFixingSchema, inlinedElements);
    return loadXSModel(schema, tns, true);
  }

  protected XSModel loadXSModel(String schema, String tns, boolean reportError) {
    // Either step can yield null. Failures go to the error handler and are not thrown.
    SchemaGrammar grammar = tryLoadXSModel(schema, tns, reportError);
    return grammarToXSModel(grammar, tns, reportError);
  }

  private SchemaGrammar tryLoadXSModel(String schema, String tns, boolean reportIOError) {
    SchemaGrammar grammar = null;
    final String url = definition.getDocumentBaseURI();
    // Uses tns as the public id and the WSDL's base URI as both the literal and the base system
    // id, so relative locations in the schema text resolve against the WSDL document's location.
    XMLInputSource inputSource = new XMLInputSource(tns, url, url, new StringReader(schema), null);
    try {
      // Only IOException is caught here. Other exceptions from loadGrammar propagate to the
      // caller.
      grammar = (SchemaGrammar) loader.loadGrammar(inputSource);
    } catch (IOException e) {
      if (reportIOError) {
        wsdlErrorHandler.error(getWsdlError(STR_ERROR_LOADING_SCHEMA + " " + tns + ": " + e.getMessage()));
      } else {
        wsdlErrorHandler.firewall(getWsdlError(NL_IOEXCEPTION + tns + ". " + e.getMessage()));
      }
    }
    return grammar;
  }


  private XSModel grammarToXSModel(SchemaGrammar grammar, String tns, boolean reportError) {
    XSModel model = null;
    try {
      if (grammar != null) {
        // Any exception from the conversion is caught. reportError chooses between a user-visible
        // error and a firewall message.
        model = grammar.toXSModel();
      }
    } catch (Exception e) {
      if (reportError) {
        wsdlErrorHandler.error(getWsdlError(STR_ERROR_LOADING_SCHEMA + " " + tns + ": " + e.getMessage()));
      } else {
        wsdlErrorHandler.firewall(getWsdlError(NL_EXCEPTION + tns + ". " + e.getMessage()));
      }
    }
    return model;
  }

  private XMLCatalogResolver prepareSchemaLoader(boolean fixSchemas) {
    // setup entity resolver
    Vector<XMLEntityResolver> resolvers = new Vector<XMLEntityResolver>();

    if (inheritedResolver != null) {
      resolvers.add(inheritedResolver);
    }

    XMLEntityResolver myResolver = new XMLEntityResolver() {
      public XMLInputSource resolveEntity(XMLResourceIdentifier resourceIdentifier) {
        XMLInputSource source = null;
        // Include requests are served from includedSchemas by their literal system id. Every other
        // request is served from inlinedSchemas by namespace. A null return means this resolver
        // has no match.
        if (resourceIdentifier instanceof XSDDescription && ((XSDDescription)resourceIdentifier).getContextType() == XSDDescription.CONTEXT_INCLUDE) {
          source = getIncludedInputSource(resourceIdentifier);
        } 
        else {
          String tns = resourceIdentifier.getNamespace();
          // fixSchemas is the value passed to prepareSchemaLoader and is captured by this
          // anonymous class.
          source = getXMLInputSource(tns, fixSchemas);
        }
        return source;
      }
    };

    resolvers.add(myResolver);
    
    SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
    XMLCatalogResolver catalogResolver = null;
    if(provider != null) {
        Vector<?> catalogLocations = provider.getCatalogLocations();
        int size = catalogLocations.size();
        final String[] catalogs = new String[size];
        for(int i = 0; i < size; i++) {
            // Each catalog location is converted with toString. Public identifiers are preferred
            // when the catalog resolver matches entries.
            catalogs[i] = catalogLocations.elementAt(i).toString();
        }
        
        catalogResolver = new XMLCatalogResolver();
        catalogResolver.setPreferPublic(true);
        catalogResolver.setCatalogList(catalogs);
        resolvers.add(catalogResolver);
    }
    

    MultiEntityResolver multiResolver = new MultiEntityResolver(resolvers);
    loader.setEntityResolver(multiResolver);
    
    
    return catalogResolver;
  }

  private XMLInputSource getXMLInputSource(String tns, boolean fixSchemas) {
    XMLInputSource ret = null;
    // The inlined schema is serialized again on every request. The namespace serves as public,
    // literal and base id. The result is null when no inlined schema has this namespace.
    Element el = inlinedSchemas.get(tns);
    if (el != null) {
      String schema = Wsdl4jUtil.serializeToString(this, el, tns, fixSchemas, inlinedSchemas);
      ret = new XMLInputSource(tns, tns, tns, new StringReader(schema), null);
    }
    return ret;
  }

  private XMLInputSource getIncludedInputSource(XMLResourceIdentifier id) {
    // The literal system id is the key, matching synthetic locations such as urn:x0 from
    // mergeSchemas or the namespace keys put in by resolveInlinedSchemas.
    String location = id.getLiteralSystemId();
    XMLInputSource ret = null;
    Element el =  includedSchemas.get(location);
    if (el != null) {
      String schema = Wsdl4jUtil.serializeToString(el);
      ret = new XMLInputSource(location, location, location, new StringReader(schema), null);
    }
    return ret;
  }

  private XSModel attemptResolveSchemaImport(String uri, String absUri, String ns, XMLCatalogResolver catalogResolver) {
    Object model = null;
    XMLInputSource source = null;
    // The identifier carries the literal uri, absUri as both base and expanded system id, and the
    // namespace, so a catalog can match either the location or the namespace.
    XMLResourceIdentifierImpl identifier = new XMLResourceIdentifierImpl(null, uri, absUri, absUri, ns);
    try {
      // The catalog is asked first and the inherited resolver second. I/O failures are only
      // logged, so the caller falls back to loading the location directly.
      if (catalogResolver != null) {
        source = catalogResolver.resolveEntity(identifier);
      }
      if (source == null && inheritedResolver != null) {
        source = inheritedResolver.resolveEntity(identifier);
      }
    } catch (IOException e) {
      wsdlErrorHandler.logException(e);
    }

    if(source != null) { // we know the resolver returns an XMLInputSource.
      try {
          Grammar grammar = loader.loadGrammar(source);
          // A SchemaGrammar is wrapped in an XSModelImpl of that single grammar, and another
          // XSGrammar is converted directly. Any other result gives null.
          if(grammar instanceof SchemaGrammar) {
              model = new XSModelImpl(new SchemaGrammar[]{(SchemaGrammar)grammar});
          } else if(grammar instanceof XSGrammar) {
              model = ((XSGrammar)grammar).toXSModel();
          }
      }
      catch(IOException ioe) {
          wsdlErrorHandler.logException(ioe);
      }
    }
    return (XSModel)model;
  }

  /** Should be overridden, deprecated, or removed eventually. */
  protected boolean isPortIgnored(Port port, QName portTypeName) {
    // A null portTypeName ignores nothing. A non-null name with a null port ignores the port.
    // Otherwise the decision rests on whether the binding's port type matches.
    boolean isIgnored = false;
    if (portTypeName != null) {
      isIgnored = true;
      if (port != null) {
        isIgnored = isBindingIgnored(port.getBinding(), portTypeName);
      }
    }
    return isIgnored;
  }
  
  /** Should be overridden, deprecated, or removed eventually. */
  protected boolean isBindingIgnored(Binding binding, QName portTypeName) {
    // Precondition: when portTypeName is non-null, the binding and its port type must be non-null.
    if ((portTypeName != null) && !portTypeName.equals(binding.getPortType().getQName()))
      return true;
    return false;
  }

  public List<Port> getPorts() {
    return getPorts(null);
  }

  public List<Port> getPorts(QName portTypeName) {
    // Direct ports come first, then those of each imported wrapper, recursively. The list comes
    // fresh from getDirectPorts, so adding to it is contained.
    List<Port> result = getDirectPorts(portTypeName);

    // now check any referenced wsdls too.
    Iterator<WsdlWrapper> otherWsdls = wsdls.iterator();
    while (otherWsdls.hasNext()) {
      final WsdlWrapper wsdl = otherWsdls.next();
      result.addAll(wsdl.getPorts(portTypeName));
    }

    return result;
  }

  /** Should be overridden. */
  public List<Port> getDirectPorts(QName portTypeName) {
    // Services and ports that are not Service or Port instances are skipped.
    List<Port> result = new Vector<Port>();
    Iterator<?> services = definition.getServices().values().iterator();
    while (services.hasNext()) {
      Object service = services.next();
      if (service instanceof Service) {
        Iterator<?> ports = ((Service) service).getPorts().values().iterator();
        while (ports.hasNext()) {
          Object port = ports.next();
          if (port instanceof Port) {
            if (!isPortIgnored((Port) port, portTypeName)) {
              result.add((Port) port);
            }
          }
        }
      }
    }

    return result;
  }

  public List<Port> getSoapPorts() {
    // Keeps only ports whose chosen address has a non-empty location string.
    List<Port> ret = new Vector<Port>();
    List<Port> ports = getPorts(null);
    if (ports != null) {
      Iterator<Port> it = ports.iterator();
      while (it.hasNext()) {
        Port port = it.next();
        ServiceAddress address = getServiceAddress(port);
        if (address != null) {
          String location = address.getAddress();
          if (location != null && location.length() > 0) {
            ret.add(port);
          }
        }
      }
    }
    return ret;
  }

  public ServiceAddress getServiceAddress(Port port) {
    // The first address found is kept until a WSA-aware one appears, which replaces it and ends
    // the search. Example: elements [plain, wsa] give wsa, and [wsa, plain] stop at wsa. A null
    // port gets an address with an empty location.
    ServiceAddress ret = null;
    if (port != null) {
      Iterator<?> it = port.getExtensibilityElements().iterator();
      while (it.hasNext()) {
        Object obj = it.next();
        ServiceAddress address = ServiceAddress.createServiceAddress(obj);
        if (address != null && (ret == null || address.isWsaAware())) {
          address.setPortName(port.getName());
          ret = address;
          if (address.isWsaAware()) {
            break;
          }
        }
      }
    } else {
      ret = new SOAPServiceAddress(""); // For just BindingOperation and no Service/Port
    }
    return ret;
  }

  public Part resolvePart(QName qname, String part) {
    Part ret = null;
    // When the message exists here, its part lookup is returned even if null, and imported WSDLs
    // are not searched. Otherwise the first imported wrapper with a match wins.
    Message message = definition.getMessage(qname);
    if (message != null) {
      return message.getPart(part);
    }
    Iterator<WsdlWrapper> it = wsdls.iterator();
    while (it.hasNext()) {
      WsdlWrapper ww = it.next();
      ret = ww.resolvePart(qname, part);
      if (ret != null) {
        break;
      }
    }
    return ret;
  }

  public String getXMLSchema() {
    return NL_XML_SCHEMA_URL;
  }


  public String getDocumentation() {
    // Definition-level documentation returns its full text content. Otherwise it takes the first
    // service whose documentation's first child is character data, and only that first child's
    // data is used.
    String ret = null;
    Element documentation = definition.getDocumentationElement();
    if (documentation == null) {
      Iterator<?> it = definition.getServices().values().iterator();
      while (it.hasNext()) {
        Object obj = it.next();
        if (obj instanceof Service) {
          documentation = ((Service) obj).getDocumentationElement();
          if (documentation != null) {
            Node n = documentation.getFirstChild();
            if (n instanceof CharacterData) {
              ret = ((CharacterData) n).getData();
              break;
            }
          }
        }
      }
    } else {
      ret = documentation.getTextContent();
    }
    return ret;
  }


  public Enumeration<String> getPortLocations() {
    // Unlike getSoapPorts, locations here are added even when null or empty. Only a null address
    // is skipped.
    Vector<String> ret = new Vector<String>();
    Iterator<Port> ports = getPorts(null).iterator();
    while (ports.hasNext()) {
      Port port = ports.next();
      ServiceAddress address = getServiceAddress(port);
      if (address != null) {
        String location = address.getAddress();
        ret.add(location);
      }
    }
    return ret.elements();
  }


  public String getTargetNamespace() {
    return definition.getTargetNamespace();
  }

  protected Element getIncludeElementForNamespace(String ns) {
      // Scans with a null-tolerant equals, so a synthetic key such as urn:x0 is matched too. When
      // nothing matches, imported wrappers are searched recursively.
      Element ret = null;
      if (includedSchemas != null) {
          Iterator<Map.Entry<String, Element>> it = includedSchemas.entrySet().iterator();
          while (it.hasNext()) {
              Map.Entry<String, Element> entry = it.next();
              String key = entry.getKey();
              if (StringUtil.equals(ns, key)) {
                  ret = entry.getValue();
                  break;
              }
          }
      }
      
      if (ret == null && wsdls != null) {
          Iterator<WsdlWrapper> it = wsdls.iterator();
          while (it.hasNext()) {
              WsdlWrapper ww = it.next();
              ret = ww.getIncludeElementForNamespace(ns);
              if (ret != null) {
                  break;
              }
          }
      }
      
      return ret;
  }

  public Element getInlinedSchemaElement(String namespace) {
    return inlinedSchemas.get(namespace);
  }

  private Element getSchemaElement(String ns) {
    // Order: the inlined element, then the cached or freshly parsed document at the stored
    // location, then imported wrappers. A failed parse is logged and not cached, so the next call
    // tries again.
    Element schemaEl = getInlinedSchemaElement(ns);
    if (schemaEl == null) {
      String uri = schemaLocations.get(ns);
      if (uri != null) {
        schemaEl = schemaElements.get(ns);
        if (schemaEl == null) {
          try {
            schemaEl = XMLUtil.buildDocument(uri).getDocumentElement();
            schemaElements.put(ns, schemaEl);
          } catch (IOException ioe) {
            wsdlErrorHandler.logException(ioe);
          } catch (ParserConfigurationException pce) {
            wsdlErrorHandler.logException(pce);
          } catch (SAXException se) {
            wsdlErrorHandler.logException(se);
          }
        }
      }
    }
    if (schemaEl == null) {
      Iterator<WsdlWrapper> it = wsdls.iterator();
      while (it.hasNext()) {
        WsdlWrapper wsdl = it.next();
        schemaEl = wsdl.getSchemaElement(ns);
        if (schemaEl != null) {
          break;
        }
      }
    }
    return schemaEl;
  }

  /**
   *
   * @param name String Class name for the container
   * @param ns   String namespace where the container is defined
   * @return QName  of the component Type of the array
   * <pre>
   *   example: name="StringArray" ns="http://schemas.xmlsoap.org/soap/encoding/"
   *              returns "xsd:string"
   * </pre>
   */
  public QName resolveSoapencArrayType(String name, String ns) {
    // Looks for a top-level complexType with this name in the schema for ns. With no xsd:attribute
    // descendant it returns anyType[]. Otherwise only the first attribute element is read, and its
    // wsdl:arrayType is resolved against that attribute's in-scope prefixes.
    Element schemaEl = getSchemaElement(ns);
    if (schemaEl != null) {
        NodeList elems = schemaEl.getChildNodes();
        for (int i = 0; i < elems.getLength(); i++) {
          Node node = elems.item(i);
          if (node instanceof Element) {
            Element el = (Element) node;
            if (StringUtil.equals(el.getLocalName(), NL_COMPLEX_TYPE) && StringUtil.equals(el.getAttribute(NL_NAME), name)) {
              NodeList nList = el.getElementsByTagNameNS(NL_XML_SCHEMA_URL, NL_ATTRIBUTE);
              if (nList.getLength() == 0) {
                  return new QName(NL_XML_SCHEMA_URL, NL_ANY_TYPE_ARRAY);
              } else {
                for (int j = 0; j < nList.getLength(); j++) {
                  Node att = nList.item(j);
                  if (att instanceof Element) {
                    String arrayType = ((Element) att).getAttributeNS(NL_WSDL_URI, NL_ARRAY_TYPE);
                    return resolveQName(arrayType, (Element) att);
                  }
                }
              }
            }
          }
        }
    }
    else {
      wsdlErrorHandler.firewall(getWsdlError(NL_COULD_NOT_FIND + ns));
    }
    return null;
  }

  private QName resolveQName(String str, Element el) {
    // If the prefix is undeclared the failure is logged and the namespace stays empty. A null
    // input gives null.
    QName ret = null;
    if (str != null) {
      String ns = "";
      try {
        ns = XMLUtil.getNamespaceURI(XMLUtil.getPrefix(str), el);
      } catch (UndeclaredPrefixException e) {
        wsdlErrorHandler.logException(e);
      }
      String name = XMLUtil.stripNamespace(str);
      ret = new QName(ns, name);
    }
    return ret;
  }

  public Vector<XSComplexTypeDecl> getConcreteTypes(String name, String ns) {
    // Unlike getSchemas, imported wrappers are searched before this wrapper's own schemas.
    Vector<XSComplexTypeDecl> ret = new Vector<XSComplexTypeDecl>();
    Iterator<WsdlWrapper> it = wsdls.iterator();
    while (it.hasNext()) {
      WsdlWrapper wrap = it.next();
      ret.addAll(wrap.getConcreteTypes(name, ns));
    }
    Iterator<SchemaWrapper> it2 = schemas.values().iterator();
    while (it2.hasNext()) {
      SchemaWrapper wrap = it2.next();
      Vector<XSComplexTypeDecl> derived = wrap.getDerivedTypes(name, ns, true);
      ret.addAll(derived);
    }
    return ret;
  }

  private void checkForSelfImport(Element element, String tns) {
    // getElementsByTagNameNS searches all descendants, not just direct children. An error is
    // reported for each import whose namespace equals tns, and a null tns never matches.
    NodeList elems = element.getElementsByTagNameNS(NL_XML_SCHEMA_URL, NL_IMPORT);
    for (int i = 0; i < elems.getLength(); i++) {
      Node node = elems.item(i);
      if (node instanceof Element) {
        Element el = (Element) node;
        String ns = el.getAttribute(NL_NAMESPACE);
        if (tns != null && tns.equals(ns)) {
          wsdlErrorHandler.error(getWsdlError(STR_THE_NAMESPACE + " " + ns + " " + STR_MATCHES_NAMESPACE + " " + tns + ".", -1, STR_CHANGE_NAMESPACE));
        }
      }
    }
  }
  
  /**
   * These three helpers tie every reported error to this definition's document base URI.
   */
  protected WsdlError getWsdlError(String message) {
    return new WsdlError(definition.getDocumentBaseURI(), message);
  }
  
  protected WsdlError getWsdlError(String message, int lineNumber) {
    return new WsdlError(definition.getDocumentBaseURI(), message, lineNumber);
  }
  
  protected WsdlError getWsdlError(String message, int lineNumber, String detail) {
    return new WsdlError(definition.getDocumentBaseURI(), message, lineNumber, detail);
  }

  /**
   * Pairs an inlined schema's target namespace with the namespaces it imports, for ordering in
   * resolveInlinedSchemas.
   */
  private class InlinedSchema {
    private String tns;
    private Vector<String> imports;

    InlinedSchema(String tns, Vector<String> imports) {
      this.tns = tns;
      this.imports = imports;
    }

    // 0 neither imports the other
    // 1 schema imports otherschema
    // -1 otherschema imports schema
    // 2 both import the other - circular
    int compare(InlinedSchema schema) {
      // A schema with no imports counts as imported by any schema that has imports, even if not
      // actually imported by it. Example: A imports nothing and B imports urn:c, so A.compare(B)
      // is -1.
      Vector<String> otherImports = schema.imports;
      if (imports.size() == 0) {
        return (otherImports.size() == 0) ? 0 : -1;
      } else if (otherImports.size() == 0) {
        return 1;
      } else {
        String otherTns = schema.tns;
        if (imports.contains(otherTns)) {
          if (otherImports.contains(tns)) {
            return 2;
          } else {
            return 1;
          }
        } else if (otherImports.contains(tns)) {
          return -1;
        } else {
          return 0;
        }
      }
    }

    public String toString() {
      return tns;
    }

  }
  public Vector<WsdlWrapper> getWsdls() {
    // Flattens the tree: first the direct children, then each child's own list in turn. Example:
    // children [X,Y] where X has [Z] gives [X,Y,Z].
    Vector<WsdlWrapper> ret = new Vector<WsdlWrapper> ();
    if(wsdls == null || wsdls.isEmpty()) {
        return ret;
    }

    ret.addAll(wsdls);
    Iterator<WsdlWrapper> it = wsdls.iterator();
    while(it.hasNext()) {
        WsdlWrapper wrapper = it.next();
        ret.addAll(wrapper.getWsdls());
    }

    return ret;

  }

  public WsdlErrorHandler getErrorHandler() {
    return wsdlErrorHandler;
  }
  
  public XMLEntityResolver getInheritedResolver() {
    return inheritedResolver;
  }
}
