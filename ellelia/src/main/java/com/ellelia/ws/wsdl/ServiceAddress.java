package com.ellelia.ws.wsdl;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UndeclaredPrefixException;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;

import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the abstract class representing a service address in a WSDL file.
 * <p>
 * There are two types of service addresses:
 * <ul>
 * <li><code>SOAPServiceAddress</code>
 *     defines the URL of the service</li>
 * <li><code>JMSServiceAddress</code>
 *     defines the service address information
 *           for publications on a JMS provider</li>
 * </ul>
 *
 * @see JMSServiceAddress
 * @see SOAPServiceAddress
 */
public abstract class ServiceAddress {
    /**
     * writeExternal writes version 5, and readExternal still accepts 1 through 5. A new field
     * needs a higher version, a write placed before the existing fields, and a new top case in
     * readExternal, because fields are read newest first.
     */
    private static final int VERSION = 5;

    private static final int REQUEST_RESPONSE = 0;
    private static final int ONE_WAY = 1;
    /**
     * Used when no pattern is set, and also passed as the default argument to the serialized
     * writeInt and readInt.
     */
    private static final int DEFAULT_MESSAGE_EXCHANGE_PATTERN = REQUEST_RESPONSE;

    // JMS Elements
    private static final String NL_ADDRESS = "address";
    private static final String NL_JMS = "jms";
    private static final String NL_JMS_NS = "http://schemas.xmlsoap.org/wsdl/jms/";
    private static final String NL_DEST_STYLE = "destinationStyle";
    private static final String NL_INIT_CONT_FACTORY = "initialContextFactory";
    private static final String NL_JNDI_CONN_FACT_NAME = "jndiConnectionFactoryName";
    private static final String NL_JNDI_DEST_NAME = "jndiDestinationName";
    private static final String NL_PROV_URL = "jndiProviderURL";

    private static final String NL_WSA_ENDPOINT_REFERENCE = "EndpointReference";
    private static final String NL_WSA_REFERENCE_PARAMETERS = "ReferenceParameters";
    private static final String NL_WSA_REFERENCE_PROPERTIES = "ReferenceProperties";
    private static final String NL_WSA_ADDRESS = "Address";
    private static final String NL_WSA_PORT_TYPE = "PortType";

    // -------- address information
    protected String address;

    // -------- Invocation Pattern - default Request/Response (soap)
    protected int messageExchangePattern = DEFAULT_MESSAGE_EXCHANGE_PATTERN;

    // -------- port name
    protected String portName;

    // -------- WSA Address information
    protected String wsaUri = null;
    protected String wsaRefProps = null;
    protected String wsaRefParams = null;
    protected String wsaPortTypeNS = null;
    protected String wsaPortTypeLN = null;
    protected boolean wsa = false;

    /**
     * Constructs an empty <code>ServiceAddress</code> object.
     * This function should be used only by the
     * <code>ServiceAddress.readFrom(...)</code> function.
     */
    protected ServiceAddress() {
    }

    /**
     * Constructs a <code>ServiceAddress</code> object
     * with the specified address.
     *
     * @param address the service address
     */
    public ServiceAddress(String address) {
        setAddress(address);
    }

    /**
     * Returns the address of this service.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Modifies the address of this service.
     * <p>
     * If <code>arg</code> is <code>null</code>, the address is set to blank.
     * </p>
     *
     * @param arg new address
     */
    public void setAddress(String arg) {
        if (arg == null) {
            arg = "";
        }
        this.address = arg;
    }

    /**
     * Gets the WSA reference parameters, if set for this service address.
     *
     * @return the WSA reference parameters
     */
    public String getWsaReferenceParameters() {
        return wsaRefParams;
    }

    /**
     * Gets the WSA reference properties, if declared for this service address.
     *
     * @return the WSA reference properties
     */
    public String getWsaReferenceProperties() {
        return wsaRefProps;
    }

    /**
     * Gets the URI for the WSA address element, if set for this service address.
     *
     * @return the URI for the WSA address
     */
    public String getWsaUri() {
        return wsaUri;
    }

    /**
     * Gets the namespace of the WSA port type, if declared for this service address.
     *
     * @return the namespace of the WSA port type
     */
    public String getWsaPortTypeNS() {
        return wsaPortTypeNS;
    }

    /**
     * Gets the local name of the WSA port type, if declared for this service address.
     *
     * @return the local name of the WSA port type
     */
    public String getWsaPortTypeLN() {
        return wsaPortTypeLN;
    }

    /**
     * Tells whether this service address was built from a WSA endpoint reference.
     *
     * @return <code>true</code> if this service address contains WSA elements
     */
    public boolean isWsaAware() {
        return wsa;
    }

    // -------- Invocation Pattern - Request/Response (soap) or One Way (JMS)
    void setOneWay() {
        this.messageExchangePattern = ONE_WAY;
    }

    /**
     * Check for one way call.
     * <p>
     * A One-Way call is a call to a server operation that does not wait
     * for or expect any messages to come back from this call.
     * </p>
     *
     * <p> The default value for a service address is
     * Request Response, that is, this function returns <code>false</code>.
     * <p>
     *
     * @return <code>true</code> if this is a call to a one-way operation,
     *         <code>false</code> otherwise
     */
    public boolean isOneWay() {
        if (this.messageExchangePattern == ONE_WAY) {
            return true;
        }
        return false;
    }

    /**
     * Get the port name.
     *
     * @return the port name of this service.
     */
    public String getPortName() {
        return this.portName;
    }

    /**
     * Set the port name.
     */
    public void setPortName(String portName) {
        this.portName = portName;
    }

/*
 ==============================================================================
 ==============================================================================
 */

    /**
     * Creates a service address according to the specified extensibility
     * element. If <code>obj</code> is not a supported service address
     * then <code>null</code> is returned.
     *
     * @param obj an extensibility element
     * @return <code>SOAPServiceAddress</code> or
     *         <code>JMSServiceAddress</code>
     */
    public static ServiceAddress createServiceAddress(Object obj) {
        ServiceAddress ret = null;
        // SOAP 1.1 and 1.2 addresses both become a SOAPServiceAddress, and only the location URI
        // is kept.
        if (obj instanceof SOAPAddress) {
            ret = new SOAPServiceAddress(((SOAPAddress) obj).getLocationURI());
        } else if (obj instanceof SOAP12Address) {
            ret = new SOAPServiceAddress(((SOAP12Address) obj).getLocationURI());
        } else if (obj instanceof UnknownExtensibilityElement) {
            UnknownExtensibilityElement uee =
                    (UnknownExtensibilityElement) obj;
            Element el = uee.getElement();
            // An address element counts as JMS when either its namespace or its prefix matches.
            // One that matches neither falls through, and the result stays null.
            if (el != null && NL_ADDRESS.equals(el.getLocalName())) {
                if (NL_JMS_NS.equals(el.getNamespaceURI()) ||
                        NL_JMS.equals(el.getPrefix())) {

                    ret = createJMSServiceAddress(el);
                }
            } else if (el != null && NL_WSA_ENDPOINT_REFERENCE.equals(el.getLocalName())) {
                // An EndpointReference without an Address child also gives null.
                ret = createSOAPServiceAddressWsa(el);
            }
        }
        return ret;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so JMSServiceAddress
     * receives "" for each one that is absent.
     */
    private static ServiceAddress createJMSServiceAddress(Element el) {
        String destinationStyle =
                el.getAttribute(NL_DEST_STYLE);
        String initContFactory =
                el.getAttribute(NL_INIT_CONT_FACTORY);
        String jndiConnFactName =
                el.getAttribute(NL_JNDI_CONN_FACT_NAME);
        String jndiDestName =
                el.getAttribute(NL_JNDI_DEST_NAME);
        String provURL =
                el.getAttribute(NL_PROV_URL);
        return new JMSServiceAddress(destinationStyle, initContFactory,
                jndiConnFactName, jndiDestName, provURL);
    }

    private static ServiceAddress createSOAPServiceAddressWsa(Element el) {
        ServiceAddress ret = null;
        NodeList addressList = el.getChildNodes();
        String address = null;

        String wsaRefProperties = null;
        String wsaRefParams = null;
        String portTypeNS = null;
        String portTypeLN = null;
        String wsaUri = null;

        // Only direct element children are matched by name; text, comments and deeper descendants
        // are not. If a child name repeats, the last one wins.
        for (int i = 0; i < addressList.getLength(); i++) {
            Node node = addressList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element item = (Element) node;
                if (NL_WSA_ADDRESS.equals(item.getLocalName())) {
                    address = item.getTextContent();

                    // record the URI
                    wsaUri = item.getNamespaceURI();
                } else if (NL_WSA_REFERENCE_PROPERTIES.equals(item.getLocalName())) {
                    // The children are serialized as markup and trimmed, so whitespace around them
                    // from the document layout is dropped.
                    wsaRefProperties = XMLUtil.toString(item.getChildNodes());
                    if(wsaRefProperties != null) {
                        wsaRefProperties = wsaRefProperties.trim();
                    }
                } else if (NL_WSA_REFERENCE_PARAMETERS.equals(item.getLocalName())) {
                    wsaRefParams = XMLUtil.toString(item.getChildNodes());
                    if(wsaRefParams != null) {
                        wsaRefParams = wsaRefParams.trim();
                    }
                } else if (NL_WSA_PORT_TYPE.equals(item.getLocalName())) {
                    // The text is a prefixed QName such as "ns:MyPort", and the prefix is resolved
                    // against the declarations in scope at this element.
                    String qname = item.getTextContent();
                    String prefix = XMLUtil.getPrefix(qname);
                    try {
                        portTypeNS = XMLUtil.getNamespaceURI(prefix, item);
                    } catch (UndeclaredPrefixException e) {
                        AppLogger.logException(e);
                    }
                    portTypeLN = XMLUtil.getLocalName(qname);
                }
            }
        }

        // Without an Address child, no service address is built.
        if (address != null) {
            ret = new SOAPServiceAddress(address);
            // The fields are set directly, as there are no setters. wsa marks the result as built
            // from an endpoint reference.
            ret.wsa = true;
            ret.wsaUri = wsaUri;
            ret.wsaPortTypeNS = portTypeNS;
            ret.wsaPortTypeLN = portTypeLN;
            ret.wsaRefProps = wsaRefProperties;
            ret.wsaRefParams = wsaRefParams;
        }

        return ret;
    }


/*
 ==============================================================================
 ==============================================================================
 */

    /**
     * Reads a single service address from the specified
     * <code>SerializationInput</code>.
     * The type of service address created is given by the class name
     * read from the input.
     */
    public static ServiceAddress readFrom(SerializationInput in)
            throws IOException, ClassNotFoundException {

        // startClass, readClassName and endClass must mirror startClass, writeClassName and
        // endClass in writeOn.
        in.startClass();
        String className = in.readClassName();
        try {
            // The class is created through its no-argument constructor, which must be accessible
            // from this class. It can be public, or protected or package-private within this
            // package, as SOAPServiceAddress's is.
            ServiceAddress serviceAddress =
                    (ServiceAddress) Class.forName(className).newInstance();
            serviceAddress.readExternal(in);
            in.endClass();
            return serviceAddress;
        } catch (InstantiationException e) {
            // Only the message is kept; the caught exception is not attached as the cause.
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Stores this service address in the specified
     * <code>SerializationOutput</code>.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * Stores this service address in the specified
     * <code>SerializationOutput</code>. Classes that extend this class
     * must override this function and make sure that it calls the writeExternal() function
     * for the super class.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {

        // The field order must match the read order in readExternal exactly: version, portName,
        // the WSA fields, wsa, pattern, then address last.
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, portName, "portName");
        FileUtil.writeUTF(out, wsaUri, "wsaUri");
        FileUtil.writeUTF(out, wsaRefProps, "wsaRefProps");
        FileUtil.writeUTF(out, wsaRefParams, "wsaRefParams");
        FileUtil.writeUTF(out, wsaPortTypeLN, "wsaPortTypeLN");
        FileUtil.writeUTF(out, wsaPortTypeNS, "wsaPortTypeNS");
        out.writeBoolean(wsa, "wsa");
        out.writeInt(messageExchangePattern, "messageExchangePattern", DEFAULT_MESSAGE_EXCHANGE_PATTERN);
        out.writeUTF(address, "address");
    }

    /**
     * This function would be used by subclasses.  Other classes would call the
     * <code>readFrom(...)</code> static function.
     *
     * <p> Reads this service address from the specified
     * <code>SerializationInput</code>.
     */
    protected void readExternal(SerializationInput in)
            throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        // older versions carry fewer fields, so later cases fall through
        switch (version) {
            // Version 1 carried only the address, so every other field keeps its initial value:
            // null strings, wsa false, and request/response.
            case 1:
                break;
            // Each case reads the fields its version added: 5 portName, 4 wsaUri, 3 the WSA fields
            // and flag, 2 the exchange pattern.
            case 5:
                this.portName = FileUtil.readUTF(in, "portName");
            case 4:
                this.wsaUri = FileUtil.readUTF(in, "wsaUri");
            case 3:
                this.wsaRefProps = FileUtil.readUTF(in, "wsaRefProps");
                this.wsaRefParams = FileUtil.readUTF(in, "wsaRefParams");
                this.wsaPortTypeLN = FileUtil.readUTF(in, "wsaPortTypeLN");
                this.wsaPortTypeNS = FileUtil.readUTF(in, "wsaPortTypeNS");
                this.wsa = in.readBoolean("wsa");
            case 2:
                this.messageExchangePattern = in.readInt("messageExchangePattern", DEFAULT_MESSAGE_EXCHANGE_PATTERN);
                break;
            default:
                throw new UnsupportedVersion(version);
        }

        // The address comes last in every version, so it is read after the switch.
        this.address = in.readUTF("address");
    }

/*
 ==============================================================================
 ==============================================================================
 */

    void debug() {
        System.out.println("ServiceAddress " + this.address
                + ", MEP = " + this.messageExchangePattern);
    }

    /**
     * Subclasses override this; the base suffix is empty.
     */
    public String getMethodNameSuffix() {
        return "";
    }

}
