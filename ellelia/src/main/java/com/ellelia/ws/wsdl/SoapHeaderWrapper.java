/*
 * Holds the message name, part name and encoding use of a SOAP 1.1 or SOAP 1.2 header binding.
 * Both header constructors pass their values to the four-argument constructor. The WSDL part that
 * matches the header is stored separately through setResolvedPart.
 */
package com.ellelia.ws.wsdl;

import com.ellelia.util.StringUtil;

import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap12.SOAP12Header;
import javax.xml.namespace.QName;

public class SoapHeaderWrapper {
    private QName message;
    private String part;
    private String use;
    /**
     * Stays null until setResolvedPart is called.
     */
    private Part resolvedPart;
    
    public SoapHeaderWrapper(SOAPHeader header, String defaultUse) {
        this(header.getMessage(), header.getPart(), header.getUse(), defaultUse);
    }
    
    public SoapHeaderWrapper(SOAP12Header header, String defaultUse) {
        this(header.getMessage(), header.getPart(), header.getUse(), defaultUse);
    }
    public SoapHeaderWrapper(QName message, String part, String use, String defaultUse) {
        this.message = message;
        this.part = part;
        this.use = use;
        // A missing or empty use falls back to the default, e.g. use "" with default "literal"
        // gives "literal".
        if (!StringUtil.hasContent(use)) {
            this.use = defaultUse;
        }
    }
    
    public QName getMessage() {
        return message;
    }
    public String getPart() {
        return part;
    }
    public String getUse() {
        return use;
    }
    public Part getResolvedPart() {
        return resolvedPart;
    }
    public void setResolvedPart(Part resolvedPart) {
        this.resolvedPart = resolvedPart;
    }
}
