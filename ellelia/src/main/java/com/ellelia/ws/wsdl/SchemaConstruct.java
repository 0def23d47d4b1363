/*
 * Builds the text of an XML Schema schema element for the target namespace given at construction.
 * Callers first register namespace prefixes, include locations and element constructs; toString
 * then writes them in a fixed order: the opening tag with its attributes, one import per namespace
 * other than the target, the includes, the elements and the closing tag. When a registered
 * namespace equals the target namespace, addNamespace also records a derived include location,
 * which callers can look up through getIncludeInsteadOfImportMap.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Represents &lt;schema&gt;
 *
 */
public class SchemaConstruct
{
  private static final String NL_SCHEMA                  = "schema";
  private static final String NL_END_SCHEMA              = "</schema>\n";
  private static final String NL_TARGET_NAMESPACE        = "targetNamespace";
  private static final String NL_ELEMENT_FORM_DEFAULT    = "elementFormDefault=\"unqualified\"";
  private static final String NL_XMLNS_TNS               = "xmlns:tns";
  private static final String NL_TNS                     = "tns";
  private static final String NL_XMLNS_SCHEMA            = "xmlns=\"http://www.w3.org/2001/XMLSchema\"";
  private static final String NL_XMLNS                   = "xmlns:";
  private static final String NL_IMPORT_NS               = "<import namespace=\"";
  private static final String NL_INCLUDE                 = "<include schemaLocation=\"";
  
  /**
   * Keys are prefixes and values are namespace URIs; a prefix maps to one namespace, but one
   * namespace may appear under several prefixes.
   */
  private Map namespaces;
  private String tns;
  private Vector elements;
  private Vector includes;
  private Map<String, String> includeInsteadOfImportMap;
  
  public SchemaConstruct(String tns)
  {
	this.tns = tns;
    this.namespaces = new HashMap();
    this.elements = new Vector();
    this.includes = new Vector();
    this.includeInsteadOfImportMap = new HashMap<String, String>();
  }

  /**
   * Stores the namespace under the given prefix; a later call with the
   * same prefix replaces the earlier namespace.
   */
  public void addNamespace(String prefix, String ns)
  {
	  // discard "tns" prefix, replaced with targetNamespace
      if (!NL_TNS.equals(prefix)) {
          // The "tns" prefix is skipped because toString always writes xmlns:tns itself from the
          // target namespace, so storing it would produce a duplicate attribute.
          namespaces.put(prefix, ns);
	      if (StringUtil.equals(tns, ns)) {
	    	  // if we are importing the target namespace, include file instead
	    	  String modified = new StringBuilder(String.valueOf(ns)).append("1").toString();
	    	  if (!includes.contains(modified)) {
	    	      includes.add(modified);
	    	      includeInsteadOfImportMap.put(ns, modified);
	    	  }
	      }
      	}
  }
  
  public void addElement(ElementConstruct ec)
  {
	  // Elements are matched by hasSameName, so the first element added under a name is kept and
	  // later ones are dropped; the check scans the whole list each time.
	  if (!alreadyHave(ec))
	    elements.add(ec);
  }
  
  private boolean alreadyHave(ElementConstruct ec)
  {
	  boolean ret = false;
	  
	  Iterator it = elements.iterator();
	  while (it.hasNext()) {
		  ElementConstruct construct = (ElementConstruct)it.next();
		  if (construct.hasSameName(ec)) {
			  ret = true;
			  break;
		  }
	  }
	  
	  return ret;
  }

  public String toString()
  {
	StringBuffer sb = new StringBuffer();
    
    String targetNamespaceAtt = getAttribute(NL_TARGET_NAMESPACE, tns);
    String tnsAtt = getAttribute(NL_XMLNS_TNS, tns);
	String atts = new StringBuilder(String.valueOf(targetNamespaceAtt)).append(" ").append(NL_ELEMENT_FORM_DEFAULT).append(" ").append(tnsAtt).append(" ").append(NL_XMLNS_SCHEMA).toString();

	// HashMap iteration order is not defined, so the order of the xmlns attributes and import
	// lines can differ between runs.
	Iterator entries = namespaces.entrySet().iterator();
	StringBuffer imports = new StringBuffer();
	while (entries.hasNext()) {
	  Map.Entry entry = (Map.Entry)entries.next();
	  String key = (String)entry.getKey();
	  String ns = (String)entry.getValue();
      atts = new StringBuilder(String.valueOf(atts)).append(" ").append(getXMLNSAttribute(key, ns)).toString();
	  // schema: You must use import instead of using the same namespace URI with a different namespace prefix
	  if (!StringUtil.equals(tns, ns)) // target namespace cannot be imported
	    imports.append(getImport(ns));
	}
	
	// The attribute string always holds targetNamespace and the other fixed attributes, so this
	// always yields an opening tag and never the self-closing form.
	String schema = getElement(NL_SCHEMA, atts);
	sb.append(schema);
	sb.append(imports.toString());
    // Includes are written in the order they were added; locations added through addInclude are
    // not checked for duplicates.
    Iterator it = includes.iterator();
    while (it.hasNext()) {
    	String location = (String) it.next();
        sb.append(getInclude(location));
    }
	it = elements.iterator();
	while (it.hasNext()) {
	  ElementConstruct ec = (ElementConstruct)it.next();
	  sb.append(ec.toString());
	}
	sb.append(NL_END_SCHEMA);
	
	return sb.toString();
  }

  private String getImport(String ns)
  {
	  return new StringBuilder(NL_IMPORT_NS).append(ns).append("\"/>\n").toString();
  }
  private String getInclude(String location)
  {
	  return new StringBuilder(NL_INCLUDE).append(location).append("\"/>\n").toString();
  }
  private String getElement(String tagName, String value)
  {
    // A null or blank attribute string gives a self-closing tag such as "<tag/>\n"; otherwise the
    // tag is left open for child content.
    String end = (value!=null && value.trim().length()>0)?
                  new StringBuilder(" ").append(value).append(">\n").toString():
                  "/>\n";
    return new StringBuilder("<").append(tagName).append(end).toString();
  }
  private String getAttribute(String prefix, String uri)
  {
	  return new StringBuilder(String.valueOf(prefix)).append("=\"").append(uri).append("\"").toString();
  }
  private String getXMLNSAttribute(String prefix, String uri)
  {
	  return new StringBuilder(NL_XMLNS).append(prefix).append("=\"").append(uri).append("\"").toString();
  }
  
  protected void addInclude(String location) {
      includes.add(location);
  }
  
  /**
   * Returns the live map, so callers see entries added by later addNamespace calls.
   */
  protected Map<String, String> getIncludeInsteadOfImportMap() {
	  return includeInsteadOfImportMap;
  }
}
