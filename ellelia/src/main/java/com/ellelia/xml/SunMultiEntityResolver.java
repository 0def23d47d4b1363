/*
 * Chains entity resolvers for both SAX's EntityResolver and the XNI XMLEntityResolver from the
 * JDK's internal Xerces copy. Each resolveEntity asks, in vector order, only the entries that
 * implement the matching interface, and returns the first non-null result. A resolver that throws
 * has its message logged through AppLogger, and the next one is tried. The result is null when the
 * vector is null or nothing resolves.
 */
package com.ellelia.xml;

import com.ellelia.util.AppLogger;
import com.sun.org.apache.xerces.internal.xni.XMLResourceIdentifier;
import com.sun.org.apache.xerces.internal.xni.XNIException;
import com.sun.org.apache.xerces.internal.xni.parser.XMLEntityResolver;
import com.sun.org.apache.xerces.internal.xni.parser.XMLInputSource;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Attempts to resolve a given entity by looping through a <code>Vector</code> of <code>EntityResolver</code>s.
 * <p>
 */
public class SunMultiEntityResolver implements EntityResolver, XMLEntityResolver
{
    /**
     * Held by reference, so later changes to the caller's vector change which resolvers are
     * consulted. Entries of other types are allowed and skipped.
     */
    private Vector<?> entityResolvers;

    public SunMultiEntityResolver(Vector<?> v)
    {
        entityResolvers = v;
    }

    /**
     * A null result lets the SAX parser fall back to its own resolution. Exceptions are logged and
     * never rethrown, so one failing resolver does not abort the parse.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
    {
        InputSource ret = null;

        if (entityResolvers != null)
        {
            Iterator<?> it = entityResolvers.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof EntityResolver)
                {
                    EntityResolver resolver = (EntityResolver)obj;
                    try
                    {
                        ret = resolver.resolveEntity(publicId, systemId);
                        if (ret != null)
                            // found!
                            break;
                    }
                    catch (SAXException se)
                    {
                        AppLogger.showMessage(se.getMessage());
                    }
                    catch (IOException ioe)
                    {
                        AppLogger.showMessage(ioe.getMessage());
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Works the same way for XNI, where a null result leaves the parser to open the system
     * identifier itself.
     */
    public XMLInputSource resolveEntity (XMLResourceIdentifier resourceIdentifier)
            throws XNIException, IOException
    {
        XMLInputSource ret = null;

        if (entityResolvers != null)
        {
            Iterator<?> it = entityResolvers.iterator();
            while (it.hasNext())
            {
                Object obj = it.next();
                if (obj instanceof XMLEntityResolver)
                {
                    XMLEntityResolver resolver = (XMLEntityResolver)obj;
                    try
                    {
                        ret = resolver.resolveEntity(resourceIdentifier);
                        if (ret != null)
                            // found!
                            break;
                    }
                    catch (XNIException xe)
                    {
                        AppLogger.showMessage(xe.getMessage());
                    }
                    catch (IOException ioe)
                    {
                        AppLogger.showMessage(ioe.getMessage());
                    }
                }
            }
        }

        return ret;
    }

}
