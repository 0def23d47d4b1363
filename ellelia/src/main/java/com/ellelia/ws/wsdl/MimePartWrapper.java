/*
 * Holds a MIME part name and type that are fixed at construction, together with a WSDL Part
 * attached later through setPart; getPart returns null until that call.
 */
package com.ellelia.ws.wsdl;

import javax.wsdl.Part;

public class MimePartWrapper
{
    private String partName;
    
    private String type;
    
    private Part part;

    public MimePartWrapper(String partName, String type)
    {
        this.partName = partName;
        this.type = type;
    }

    public String getPartName()
    {
        return partName;
    }
    
    public String getType()
    {
        return type;
    }

    public Part getPart()
    {
        return part;
    }
    
    public void setPart(Part part)
    {
        this.part = part;
    }
}
