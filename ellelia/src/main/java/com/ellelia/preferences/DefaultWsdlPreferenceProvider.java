/*
 * Keeps the WSDL preferences in memory as two flags and a list of WSDL URLs. The constructor
 * starts with an empty list, saving WSDLs used in projects on, and honouring all schema locations
 * off. insertUniqueWsdl adds a URL through the list's insertUnique.
 */
package com.ellelia.preferences;

import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.util.Vector;

public class DefaultWsdlPreferenceProvider implements WsdlPreferenceProvider
{
    private boolean saveWsdlsUsedInProjects;
    private SortableVector wsdlVector;
    private boolean honourAllSchemaLocations;

    public DefaultWsdlPreferenceProvider()
    {
        wsdlVector = new SortableVector();
        saveWsdlsUsedInProjects = true;
        honourAllSchemaLocations = false;
    }

    public boolean getSaveWsdlsUsedInProjects()
    {
        return saveWsdlsUsedInProjects;
    }

    public void setSaveWsdlsUsedInProjects(boolean saveWsdlsUsedInProjects)
    {
        this.saveWsdlsUsedInProjects = saveWsdlsUsedInProjects;
    }

    /**
     * Returns the held list itself, so changes made through it show in later calls.
     */
    public SortableVector getWsdlVector()
    {
        return wsdlVector;
    }

    public void insertUniqueWsdl(String url)
    {
        // Orders URLs by compareToIgnoreCase, so "A.wsdl" and "a.wsdl" compare as 0, while
        // "a.wsdl" against "b.wsdl" gives a negative number.
        Sorter sorter = new Sorter()
        {
            public int compare(Object a, Object b)
            {
                String A = (String)a;
                String B = (String)b;
                return A.compareToIgnoreCase(B);
            }
        };

        wsdlVector.insertUnique(sorter, url);
    }

    public void setWsdlVector(Vector wsdlVector)
    {
        // The cast throws ClassCastException for a plain Vector, so callers must pass a
        // SortableVector. A null argument passes the cast and leaves the list null.
        this.wsdlVector = (SortableVector)wsdlVector;
    }
    
    public boolean getHonourAllSchemaLocations()
    {
       return honourAllSchemaLocations;
    }

    public void setHonourAllSchemaLocations(boolean honourAllSchemaLocations)
    {
        this.honourAllSchemaLocations = honourAllSchemaLocations;
    }
}
