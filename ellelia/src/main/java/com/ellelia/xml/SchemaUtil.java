/*
 * Builds sample DOM instance content from Xerces schema components, and answers schema questions
 * about existing DOM elements. The XSElementDeclaration overload of createElement appends a new
 * element, fills it through addAttributes, and then calls addChildren. addChildren walks the
 * type's particle tree and calls createElement again for each element term, so the two recurse
 * into each other. Leaf text comes from getDefaultValueForSimpleType. The depth limit lives in the
 * static curDepth and maxDepth, which every caller shares. Other methods map DOM elements back to
 * type definitions, list the element declarations a type allows, and load XSModels with a fresh
 * XMLSchemaLoader.
 */
package com.ellelia.xml;

import com.ellelia.util.GroupMap;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.XSParticleDecl;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSModelGroupDefinition;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SchemaUtil
{
    public static final String NL_URI_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    /**
     * getDefaultValueForSimpleType compares against these built-in types. QName equality checks
     * only the namespace URI and local part, so prefixes never affect a match.
     */
    public static final QName NL_XSD_INT = new QName(NL_URI_XML_SCHEMA,"int");
    public static final QName NL_XSD_INTEGER = new QName(NL_URI_XML_SCHEMA,"integer");
    public static final QName NL_XSD_BOOLEAN = new QName(NL_URI_XML_SCHEMA,"boolean");
    public static final QName NL_XSD_DOUBLE = new QName(NL_URI_XML_SCHEMA,"double");
    public static final QName NL_XSD_DECIMAL = new QName(NL_URI_XML_SCHEMA,"decimal");
    public static final QName NL_XSD_FLOAT = new QName(NL_URI_XML_SCHEMA,"float");
    public static final QName NL_XSD_LONG = new QName(NL_URI_XML_SCHEMA,"long");

    private static final String NL_COMPLEX_TYPE = "complexType";
    private static final String NL_SIMPLE_TYPE = "simpleType";
    private static final String NL_ELEMENT = "element";
    /**
     * addChildren treats a complex type of this name in the XML Schema namespace specially: it
     * gets one empty element child instead of its content model.
     */
    private static final String NL_TOP_LEVEL_ELEMENT = "topLevelElement";
    private static final String NL_GROUP = "group";
    /**
     * findTypeDefinition's fallback puts this prefix before the capitalised local name; for
     * example, element "order" is looked up as type "tOrder".
     */
    private static final String NL_T = "t";
    private static final String NL_EXT_SCHEMA = "http://apache.org/xml/properties/schema/external-schemaLocation";
    private static final String NL_HONOUR_ALL = "http://apache.org/xml/features/honour-all-schemaLocations";

    /**
     * Placeholder text for every simple type that is not one of the numeric or boolean constants.
     * setDefaultTextValue can replace it, and a null value yields empty text.
     */
    private static String DEFAULT_STRING_VALUE = "text";
    private static final String NL_FALSE = "false";

    public static final int IGNORE_DEPTH = -1;
    /**
     * curDepth counts the element nesting of the current build. maxDepth caps it, and IGNORE_DEPTH
     * switches the cap off. Both are static, so every call and thread shares them.
     */
    private static int curDepth = 0, maxDepth = -1;

    /**
     * Read each time createXSModelBySchemaLocation configures a loader, so changing it affects
     * only models created afterwards.
     */
    public static boolean honourAllSchemaLocations = false;

    /**
     * Applies the cap for this one call and then resets maxDepth to IGNORE_DEPTH rather than to an
     * earlier value. With depth 1, direct child elements are created with their attributes and
     * text, but no grandchildren. The element term raises curDepth to 1 before recursing, and the
     * nested particle walk then stops.
     */
    public static void addChildren(XSTypeDefinition type, Element parent, boolean skipUnnecessaryParticles, int depth)
    {
        SchemaUtil.maxDepth = depth;
        addChildren(type, parent, skipUnnecessaryParticles);
        SchemaUtil.maxDepth = IGNORE_DEPTH;
    }

    /**
     * Uses the default that skips optional particles.
     */
    public static void addChildren(XSTypeDefinition type, Element parent)
    {
        addChildren(type, parent, true);
    }

    /**
     * A complex type with a content model goes through the particle walk. A complex type without a
     * particle gets simple-content text, and a simple type gets a placeholder text node. Nothing
     * is added when getSimpleType cannot name the type.
     */
    public static void addChildren(XSTypeDefinition type, Element parent, boolean skipUnnecessaryParticles)
    {
        if (type instanceof XSComplexTypeDefinition)
        {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;

            // The check is on the type itself, so the parent gets the bare child and no attributes
            // or content model are consulted for it.
            if (StringUtil.equals(type.getNamespace(), NL_URI_XML_SCHEMA) && StringUtil.equals(type.getName(), NL_TOP_LEVEL_ELEMENT))
            {
                Element child = parent.getOwnerDocument().createElementNS(NL_URI_XML_SCHEMA, NL_ELEMENT);
                parent.appendChild(child);
                return;
            }

            // A null particle means the complex type has empty or simple content, so text is the
            // only possible child.
            XSParticle particle = complex.getParticle();
            if (particle != null)
                addChildren(parent, particle, skipUnnecessaryParticles);
            else
            {
                XSSimpleTypeDefinition sim = complex.getSimpleType();
                QName qname = getSimpleType(sim);
                if (qname != null)
                    parent.appendChild(parent.getOwnerDocument().createTextNode(getDefaultValueForSimpleType(qname)));
            }
        }
        else
        {
            QName qName = getSimpleType(type);
            if (qName != null)
            {
                String value = getDefaultValueForSimpleType(qName);
                parent.appendChild(parent.getOwnerDocument().createTextNode(value));
            }
        }
    }

    public static void addChildren(Element parent, XSParticle particle)
    {
        addChildren(parent, particle, true);
    }

    /**
     * Element terms create one element each. Sequence and all groups visit every particle in
     * order, and choice groups take only their first alternative. Each particle yields at most one
     * occurrence whatever its minOccurs or maxOccurs. When skipping is on, a minOccurs of 0 drops
     * the particle and everything under it.
     */
    public static void addChildren(Element parent, XSParticle particle, boolean skipUnnecessaryParticles)
    {
        // The depth test runs before anything else, so a capped call adds nothing at all, not even
        // group members.
        if (maxDepth != IGNORE_DEPTH && curDepth >= maxDepth)
            return;
        if (particle == null)
            return;

        if (skipUnnecessaryParticles && particle.getMinOccurs() == 0)
            return;

        // Only Xerces' XSParticleDecl implementation is handled, and wildcard terms match neither
        // branch, so they add nothing.
        if (particle instanceof XSParticleDecl)
        {
            XSParticleDecl pd = (XSParticleDecl)particle;
            if (pd.getTerm() instanceof XSElementDeclaration)
            {
                // The increment brackets createElement so that the nested addChildren calls see
                // the deeper level. The decrement afterwards lets sibling elements start at the
                // same level again.
                curDepth++;
                XSElementDeclaration elementDecl = (XSElementDeclaration)pd.getTerm();
                SchemaUtil.createElement(elementDecl, parent, skipUnnecessaryParticles);
                curDepth--;
            }
            else if (pd.getTerm() instanceof XSModelGroup)
            {
                XSModelGroup group = (XSModelGroup)pd.getTerm();
                XSObjectList particles = group.getParticles();
                // For a choice of a|b only a is built, while a sequence a,b builds both. If the
                // first alternative is optional and skipping is on, the choice contributes
                // nothing.
                if (group.getCompositor() != XSModelGroup.COMPOSITOR_CHOICE)
                {
                    for (int i = 0; i < particles.getLength(); i++)
                    {
                        XSParticle subParticle = (XSParticle)particles.item(i);
                        addChildren(parent, subParticle, skipUnnecessaryParticles);
                    }
                }
                else if (particles.getLength() > 0)
                {
                    XSParticle subParticle = (XSParticle)particles.item(0);

                    addChildren(parent, subParticle, skipUnnecessaryParticles);
                }
            }
        }
    }

    /**
     * A required attribute always gets the placeholder for its type, even when a fixed or default
     * value exists. An optional attribute is set only when it has a default or fixed value. Names
     * are set by local name through setAttribute, so no namespace is attached. A required
     * attribute whose type cannot be named is left out.
     */
    public static void addAttributes(XSTypeDefinition type, Element parent)
    {
        if (type instanceof XSComplexTypeDefinition)
        {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;

            XSObjectList list = complex.getAttributeUses();
            if (list != null)
            {
                for (int i = 0; i < list.getLength(); i++)
                {
                    XSAttributeUse attributeUse = (XSAttributeUse)list.item(i);
                    XSAttributeDeclaration att = attributeUse.getAttrDeclaration();
                    if (attributeUse.getRequired())
                    {
                        QName qName = getSimpleType(att.getTypeDefinition());
                        if (qName != null)
                            parent.setAttribute(att.getName(), getDefaultValueForSimpleType(qName));
                    }
                    else if (attributeUse.getConstraintValue() != null)
                    {
                        parent.setAttribute(att.getName(), attributeUse.getConstraintValue());
                    }
                }
            }
        }
    }

    public static Element createElement(XSElementDeclaration elDecl, Element parent)
    {
        return SchemaUtil.createElement(elDecl, parent, true);
    }

    /**
     * The element is appended to parent before it is filled, so attributes and children are added
     * to a node already in the tree. An absent namespace is passed to createElementNS as the empty
     * string.
     */
    public static Element createElement(XSElementDeclaration elDecl, Element parent, boolean skipUnnecessaryParticles)
    {
        String ns = null;
        if (elDecl.getNamespace() != null)
            ns = elDecl.getNamespace().toString();
        else
            ns = "";

        String localName = elDecl.getName().toString();
        String qname = SchemaUtil.getStringForQName(new QName(ns, localName), parent);
        Element result = parent.getOwnerDocument().createElementNS(ns, qname);
        parent.appendChild(result);

        addAttributes(elDecl.getTypeDefinition(), result);
        addChildren(elDecl.getTypeDefinition(), result, skipUnnecessaryParticles);

        return result;
    }

    public static Element createElement(XSTypeDefinition type, Element parent, QName elementName)
    {
        return createElement(type, parent, elementName, true);
    }

    /**
     * Unlike the declaration overload, the result is not appended to parent. parent only supplies
     * the owner document and the context for choosing the qualified name, so the caller must
     * insert the element.
     */
    public static Element createElement(XSTypeDefinition type, Element parent, QName elementName, boolean skipUnnecessaryParticles)
    {
        String qname = SchemaUtil.getStringForQName(elementName, parent);
        Element result = parent.getOwnerDocument().createElementNS(elementName.getNamespaceURI(), qname);

        addAttributes(type, result);
        addChildren(type, result, skipUnnecessaryParticles);

        return result;
    }

    /**
     * Maps the component kind to its schema-document tag (complexType, simpleType, element,
     * group). It then searches schemaElement's descendants in schemaElement's own namespace,
     * passing the component's name to XMLUtil.findDescendant. Any other component kind, such as an
     * attribute, gives null.
     */
    public static Element getElement(Element schemaElement, XSObject obj)
    {
        String localName = null;
        if (obj instanceof XSComplexTypeDefinition)
            localName = NL_COMPLEX_TYPE;
        else if (obj instanceof XSSimpleTypeDefinition)
            localName = NL_SIMPLE_TYPE;
        else if (obj instanceof XSElementDeclaration)
            localName = NL_ELEMENT;
        else if (obj instanceof XSModelGroupDefinition)
            localName = NL_GROUP;
        else
            return null;

        return XMLUtil.findDescendant(schemaElement, schemaElement.getNamespaceURI(), localName, obj.getName());
    }

    /**
     * The bare local part is used when the name has no namespace, or when it shares the parent's
     * namespace and the parent has no prefix. Otherwise XMLUtil.getStringForQName builds the form.
     * For example, a child in namespace A under an unprefixed parent in A becomes "item"; under
     * "x:root" in A, or when the child is in namespace B, the helper decides.
     */
    private static String getStringForQName(QName qname, Element parent)
    {
        String ns1 = parent.getNamespaceURI();
        if (ns1 == null)
            ns1 = "";

        String ns2 = qname.getNamespaceURI();
        if (ns2 == null)
            ns2 = "";

        String result = null;
        if (ns2.length() != 0 && (!ns1.equals(ns2) || parent.getPrefix() != null))
            result = XMLUtil.getStringForQName(qname, parent);
        else
            result = qname.getLocalPart();

        return result;
    }

    /**
     * A global element declaration with the same local name and namespace wins. Otherwise the
     * method recurses upward to resolve the parent's type and searches that type's content model
     * for a local declaration with this local name. Failing both, it tries a global type named by
     * the "t" fallback. It returns null for null input or when nothing matches.
     */
    public static XSTypeDefinition findTypeDefinition(XSModel model, Element element)
    {
        if (model == null || element == null)
            return null;

        XSElementDeclaration elementDecl = model.getElementDeclaration(element.getLocalName(), element.getNamespaceURI());

        XSTypeDefinition type = null;
        if (elementDecl == null)
        {
            if (type == null)
            {
                // look the type up in the parent's content model first, then by the "t"-prefixed type name
                Node parent = element.getParentNode();
                if (parent instanceof Element)
                {
                    XSTypeDefinition parentType = findTypeDefinition(model, (Element) parent);
                    if (parentType instanceof XSComplexTypeDefinition)
                    {
                        XSComplexTypeDefinition ct = (XSComplexTypeDefinition) parentType;
                        XSParticle part = ct.getParticle();
                        if (part != null)
                        {
                            XSTerm term = part.getTerm();
                            type = findTypeDefinition(term, element);
                            if (type != null)
                                return type;
                        }
                    }
                }

                // For example, element "lineItem" in namespace N is looked up as type "tLineItem"
                // in N.
                type = model.getTypeDefinition(NL_T + Character.toUpperCase(element.getLocalName().charAt(0)) + element.getLocalName().substring(1), element.getNamespaceURI());
            }
        }
        else
            type = elementDecl.getTypeDefinition();

        return type;
    }

    /**
     * Returns the type of the first element declaration whose name equals the element's local
     * name, searching in document order and descending into nested groups at any depth. Namespaces
     * are not compared, and a non-group, non-element term gives null.
     */
    private static XSTypeDefinition findTypeDefinition(XSTerm term, Element element)
    {
        if (term instanceof XSModelGroup)
        {
            XSModelGroup group = (XSModelGroup)term;
            XSObjectList parts = group.getParticles();
            for (int i = 0; i < parts.getLength(); i++)
            {
                XSParticle part = (XSParticle)parts.item(i);
                term = part.getTerm();
                if (term instanceof XSModelGroup)
                {
                    group = (XSModelGroup)term;
                    XSObjectList childParts = group.getParticles();
                    for (int j = 0; j < childParts.getLength(); j++)
                    {
                        XSTerm childTerm = ((XSParticle)childParts.item(j)).getTerm();
                        XSTypeDefinition type = findTypeDefinition(childTerm, element);
                        if (type != null)
                            return type;
                    }
                }
                else if (term instanceof XSElementDeclaration)
                {
                    XSElementDeclaration ed = (XSElementDeclaration)term;

                    if (ed.getName().equals(element.getLocalName()))
                        return ed.getTypeDefinition();
                }
            }
            return null;
        }
        else if (term instanceof XSElementDeclaration)
        {
            XSElementDeclaration ed = (XSElementDeclaration)term;

            if (ed.getName().equals(element.getLocalName()))
                return ed.getTypeDefinition();
        }
        return null;
    }

    public static Set getPossibleChildElements(XSModel model, Element parent)
    {
        // An element whose type cannot be resolved yields null here, which the overload turns into
        // an empty set.
        return SchemaUtil.getPossibleChildElements(SchemaUtil.findTypeDefinition(model, parent));
    }

    /**
     * Returns a new mutable HashSet of every XSElementDeclaration in the particle tree, ignoring
     * occurrence counts and choice. A simple or null type gets the shared immutable empty set, so
     * callers must not add to the result in that case.
     */
    public static Set getPossibleChildElements(XSTypeDefinition type)
    {
        if (type instanceof XSComplexTypeDefinition)
        {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;

            XSParticle particle = complex.getParticle();

            Set bin = new HashSet();
            collectElementDeclarations(particle, bin);

            return bin;
        }
        return Collections.EMPTY_SET;
    }

    /**
     * Uses the same walk but keeps document order and duplicates, so a declaration referenced
     * twice appears twice. Non-complex types get the immutable empty list.
     */
    public static List getChildElements(XSTypeDefinition type)
    {
        if (type instanceof XSComplexTypeDefinition)
        {
            XSComplexTypeDefinition complex = (XSComplexTypeDefinition)type;

            XSParticle particle = complex.getParticle();

            List bin = new Vector();
            collectElementDeclarations(particle, bin);

            return bin;
        }

        return Collections.EMPTY_LIST;
    }

    /**
     * int, integer and long give "0"; boolean gives "false"; float, double and decimal give "0.0".
     * Everything else gives the placeholder text, including a named user type restricting int,
     * because getSimpleType keeps a type's own name when it has one.
     */
    public static String getDefaultValueForSimpleType(QName type)
    {
        String content = (DEFAULT_STRING_VALUE == null) ? "" : DEFAULT_STRING_VALUE;
        if (type != null)
        {
            if (type.equals(NL_XSD_INT) || type.equals(NL_XSD_INTEGER) || type.equals(NL_XSD_LONG))
                content = "0";
            else if (type.equals(NL_XSD_BOOLEAN))
                content = NL_FALSE;
            else if (type.equals(NL_XSD_FLOAT) || type.equals(NL_XSD_DOUBLE) || type.equals(NL_XSD_DECIMAL))
                content = "0.0";
        }
        return content;
    }

    /**
     * Depth-first and unordered with respect to occurrence or choice. Null particles, wildcard
     * terms and non-XSParticleDecl particles add nothing, and how duplicates are handled depends
     * on the collection passed in.
     */
    public static void collectElementDeclarations(XSParticle particle, Collection bin)
    {
        if (particle instanceof XSParticleDecl)
        {
            XSParticleDecl pd = (XSParticleDecl)particle;
            if (pd.getTerm() instanceof XSElementDeclaration)
            {
                XSElementDeclaration elementDecl = (XSElementDeclaration)pd.getTerm();
                bin.add(elementDecl);
            }
            else if (pd.getTerm() instanceof XSModelGroup)
            {
                XSModelGroup group = (XSModelGroup)pd.getTerm();
                XSObjectList particles = group.getParticles();
                for (int i = 0; i < particles.getLength(); i++)
                {
                    XSParticle subParticle = (XSParticle)particles.item(i);
                    collectElementDeclarations(subParticle, bin);
                }
            }
        }
    }

    public static XSTypeDefinition getTypeDefinition(XSObject obj)
    {
        if (obj instanceof XSTypeDefinition)
            return (XSTypeDefinition)obj;
        if (obj instanceof XSElementDeclaration)
            return ((XSElementDeclaration)obj).getTypeDefinition();
        return null;
    }

    public static XSModel createXSModelByURI(String uri) throws IOException
    {
        // XMLUtil.getLocation maps the namespace URI to a location. A null result becomes an
        // IOException rather than a null model.
        String schemaLocation = XMLUtil.getLocation(uri);
        if (schemaLocation == null)
            throw new IOException("No schema location is set for " + uri);

        return createXSModelBySchemaLocation(schemaLocation);
    }

    /**
     * Builds a new loader for each call and configures it fully before loadURI: the honour flag,
     * the provider's external locations, and a SchemaErrorHandler.
     */
    public static XSModel createXSModelBySchemaLocation(String schemaLocation) throws IOException
    {
        XMLSchemaLoader loader = new XMLSchemaLoader();
        loader.getConfig().setParameter(NL_HONOUR_ALL, new Boolean(SchemaUtil.honourAllSchemaLocations));

        setSchemaLocations(loader);

        XMLErrorHandler errorHandler = new SchemaErrorHandler();
        loader.setErrorHandler(errorHandler);

        return loader.loadURI(schemaLocation);
    }

    /**
     * Joins the provider's map into space-separated "namespace location" pairs for the
     * external-schemaLocation property, so imports of those namespaces load from the mapped
     * locations. Entries with an empty location are skipped. With no provider, or no text built,
     * the property is left untouched.
     */
    private static void setSchemaLocations(XMLSchemaLoader loader)
    {
        SchemaLocationProvider provider = SchemaLocationProviderUtil.getProvider();
        if (provider == null)
            return;

        StringBuffer nsa = new StringBuffer();
        GroupMap map = provider.getSchemaMap();
        Iterator keys = map.keySet().iterator();
        while (keys.hasNext())
        {
            String namespace = (String)keys.next();
            String location = (String)map.get(namespace);
            if (nsa.length() > 0)
                nsa.append(" ");
            if (location != null && location.length() > 0)
                nsa.append(namespace + " " + location);
        }
        if (nsa.length() > 0)
            loader.setProperty(NL_EXT_SCHEMA, nsa.toString());
    }

    /**
     * A named type gives its own name. An anonymous type follows getBaseType to the end of the
     * chain and takes that last type's name and namespace. The result is null when the type is
     * null or no name is found.
     */
    private static QName getSimpleType(XSTypeDefinition type)
    {
        if (type == null)
            return null;

        String namespace = type.getNamespace();
        String typeName = type.getName();

        if (typeName == null)
        {
            // If we don't have a name, we must walk the hierarchy
            // until we do find a name
            XSTypeDefinition base = type.getBaseType();
            if (base != null)
            {
                while (base.getBaseType() != null)
                {
                    base = base.getBaseType();
                }
                typeName = base.getName();
                namespace = base.getNamespace();
            }
        }

        if (typeName == null)
            return null;

        return new QName(namespace, typeName);
    }

    /**
     * A null value makes the placeholder text empty.
     */
    public static void setDefaultTextValue(String defaultValue)
    {
        DEFAULT_STRING_VALUE = defaultValue;
    }
}
