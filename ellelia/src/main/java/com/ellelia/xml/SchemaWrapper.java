/*
 * Wraps an XSModel with a target namespace and an optional location string. It looks up global
 * element declarations and type definitions by QName, and finds global complex types derived from
 * a named type. Both lookups go through getItem, which retries empty-namespace names with null.
 */
package com.ellelia.xml;

import com.ellelia.util.StringUtil;

import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.xerces.impl.xs.XSComplexTypeDecl;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSTypeDefinition;

public class SchemaWrapper
{
    private XSModel     xsModel;

    // The "Target Name Space" of this schema
    private String      tns;
    private String schemaLocation = null;

    public SchemaWrapper( XSModel xsModel )
    {
        // Uses whichever namespace the model lists first as the target namespace.
        this( xsModel, xsModel.getNamespaces().item( 0 ) );
    }

    public SchemaWrapper( XSModel xsModel, String tns )
    {
        this.xsModel = xsModel;

        this.tns = tns;
    }

    public XSModel getModel()
    {
        return xsModel;
    }

    public XSNamedMap getElementDeclarations()
    {
        return xsModel.getComponents( XSConstants.ELEMENT_DECLARATION );
    }

    public XSObject getElement( QName qname )
    {
        return getItem( qname, getElementDeclarations() );
    }

    public XSObject getType( QName qname )
    {
        return getItem( qname, xsModel.getComponents( XSConstants.TYPE_DEFINITION ) );
    }

    /**
     * A QName without a namespace carries the empty string. Xerces keys components without a
     * namespace by null, so the second lookup is needed to find them.
     */
    private XSObject getItem( QName qname, XSNamedMap map )
    {
        String namespaceUri = qname.getNamespaceURI();
        String localPart = qname.getLocalPart();

        XSObject ret = map.itemByName( namespaceUri, localPart );
        if ( ret == null && "".equals( namespaceUri ) )
            ret = map.itemByName( null, localPart );
        return ret;
    }

    public String getTargetNamespace()
    {
        return tns;
    }

    /**
     * In direct mode, a type counts only if its immediate base type has the given name and
     * namespace, whatever the derivation method. Otherwise Xerces' derivedFrom with the extension
     * method also follows multi-step chains. The named type itself is excluded. For example, if B
     * extends A and C extends B, asking for A gives [B] in direct mode and [B, C] otherwise.
     */
    public Vector<XSComplexTypeDecl> getDerivedTypes(String name, String ns,
                                                     boolean onlyDirectlyDerivedTypes)
    {
        Vector<XSComplexTypeDecl> ret = new Vector<XSComplexTypeDecl>();
        boolean derived;

        XSNamedMap complexTypes = xsModel.getComponents( XSTypeDefinition.COMPLEX_TYPE );
        for (int i = 0; i < complexTypes.getLength(); i++)
        {
            XSObject obj = complexTypes.item(i);
            if (obj instanceof XSComplexTypeDecl)
            {
                XSComplexTypeDecl ct = (XSComplexTypeDecl) obj;
                if (onlyDirectlyDerivedTypes)
                {
                    XSTypeDefinition baseType = ct.getBaseType();
                    derived = StringUtil.equals(baseType.getName(), name)
                              && StringUtil.equals(baseType.getNamespace(), ns);
                }
                else
                    derived = ct.derivedFrom(ns, name, XSConstants.DERIVATION_EXTENSION);
                if ( derived )
                {
                    if ( !(ct.getName().equals( name ) && StringUtil.equals( ct.getNamespace( ), ns ) ) )
                        ret.add(ct);                    
                }
            }
        }

        return ret;
    }

    public void setSchemaLocation(String locationURL)
    {
        this.schemaLocation = locationURL;
    }

    public String getSchemaLocation()
    {
        return schemaLocation;
    }
}
