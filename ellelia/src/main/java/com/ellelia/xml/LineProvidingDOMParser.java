package com.ellelia.xml;

import com.ellelia.util.AppLogger;

import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.dom.TextImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xerces.parsers.StandardParserConfiguration;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLParserConfiguration;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This class extends Xerces DOMParser to keep track of the XML line positions
 * of all parsed DOM nodes. It extends Xerces own DOMParser in order to
 * utilize a number of non Xercesspecific methods. Based on javadoc entry for
 * Attr.getOwnerElement() (if it is indeed correct), it should be possible to
 * use this class to get positions for attributes mainly by using
 * Attr.getOwnerElement() and setting its position.
 * 
 * Getters for the position values are provided additionally.
 * 
 * This class should be used as a drop in replacement for DOMParser whenever
 * exact XML text positions information is required or helpful and the
 * corresponding getter-methods are called, instead of directly obtaining the
 * userdata values.
 *  
 */

public class LineProvidingDOMParser extends DOMParser {

    private static final String NL_LINE_KEY = "line"; //$NON-NLS-1$

    private static final String NL_END_LINE_KEY = "endline"; //$NON-NLS-1$

    private static final String NL_COLUMN_KEY = "column"; //$NON-NLS-1$

    private static final String CURRENT_ELEMENT = "http://apache.org/xml/properties/dom/current-element-node";

    private static final String DEFER_EXPANSION = "http://apache.org/xml/features/dom/defer-node-expansion";

    private static final String NL_ERROR_SETTING = "Error setting position data on node: "; //$NON-NLS-1$

    protected XMLLocator fLocator;

    /** Default Constructor. */
    public LineProvidingDOMParser() {
        this(new StandardParserConfiguration(new SymbolTable()));
    }

    /** Constructs a parser using the specified parser configuration. 
     * @param config parser configuration.
     */
    public LineProvidingDOMParser(XMLParserConfiguration config) {
        super(config);

        // The current-element-node property read by every position lookup is only available when
        // nodes are built immediately, not deferred. If setting this fails, it is only logged and
        // positions may come back as -1.
        try {
            // make sure defer node expansion is set to false
            setFeature(DEFER_EXPANSION, false);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /* XMLDocHandler methods */

    /**
     * Start document.
     * 
     * @param locator
     *            The system locator.
     * @param encoding
     *            The auto-detected IANA encoding name of the entity stream.
     *            This value will be null in those situations where the entity
     *            encoding is not auto-detected (e.g. internal entities or a
     *            document entity that is parsed from a java.io.Reader).
     * @param namespaceContext
     *            The namespace context in effect at the start of this
     *            document. This object represents the current context.
     * @param augs
     *            Additional information that may include infoset augmentations
     * @throws XNIException
     *             Thrown by handler to signal an error.
     *  
     */
    public void startDocument(XMLLocator locator, String encoding, NamespaceContext namespaceContext,
            Augmentations augs) throws XNIException {
        // The superclass runs first so that the DOM node exists before a position is attached to
        // it.
        super.startDocument(locator, encoding, namespaceContext, augs);

        // The locator is kept for the whole parse, and every later callback reads its current
        // position.
        this.fLocator = locator;

        // capture the position of the document element
        setElementLocation();
    }

    /**
     * Start element.
     * 
     * @param elementQName
     *            The name of the element.
     * @param attrList
     *            The element attributes.
     * @param augs
     *            Additional information that may include infoset augmentations
     * @throws XNIException
     *             Thrown by handler to signal an error.
     *  
     */
    public void startElement(QName elementQName, XMLAttributes attrList, Augmentations augs) throws XNIException {
        // The superclass runs first so that the current element node is the new element when its
        // position is recorded.
        super.startElement(elementQName, attrList, augs);

        setElementLocation();
    }

    /**
     * End element.
     * 
     * @param element
     *            The name of the element.
     * @param augs
     *            Additional information that may include infoset augmentations
     * @throws XNIException
     *             Thrown by handler to signal an error.
     *  
     */
    public void endElement(QName element, Augmentations augs) throws XNIException {
        // Before the superclass runs, the current node is still the element being closed.
        setElementEndLine();
        super.endElement(element, augs);
    }

    /**
     * Characters.
     * 
     * @param text
     *            The content.
     * @param augs
     *            Additional information that may include infoset augmentations
     * @throws XNIException
     *             Thrown by handler to signal an error.
     *  
     */
    public void characters(XMLString text, Augmentations augs) throws XNIException {
        super.characters(text, augs);

        // capture text node position if not ignorable whitespace
        setTextLocation();
    }

    /**
     * Returns the node line number or -1 if unknown.
     * 
     * @param node
     * @return the line number or -1 if unknown.
     */
    public static final int getLineNumber(NodeImpl node) {

        // Attributes have no position of their own and report their owner element's position. An
        // attribute without a NodeImpl owner falls through to its own user data.
        int line = -1;

        if (node instanceof Attr) {
            Element parent = ((Attr) node).getOwnerElement();
            if (parent instanceof NodeImpl) {
                return getLineNumber((NodeImpl) parent);
            }
        }

        // Nodes that were never marked, such as those created after parsing, yield -1.
        Integer i = (Integer) node.getUserData(NL_LINE_KEY);

        if (i != null) {
            line = i.intValue();
        }

        return line;
    }

    /**
     * Returns the node's end line number or -1 if unknown.
     * 
     * @param node
     * @return the node's end line number or -1 if unknown.
     */
    public static final int getEndLineNumber(NodeImpl node) {
        int line = -1;

        if (node instanceof Attr) {
            Element parent = ((Attr) node).getOwnerElement();
            if (parent instanceof NodeImpl) {
                return getEndLineNumber((NodeImpl) parent);
            }
        }

        Integer i = (Integer) node.getUserData(NL_END_LINE_KEY);

        if (i != null) {
            line = i.intValue();
        }

        return line;
    }

    /**
     * Returns the node's column number or -1 if unknown.
     * 
     * @param node
     * @return the node column number or -1 if unknown.
     */
    public static final int getColumnNumber(NodeImpl node) {
        int col = -1;

        if (node instanceof Attr) {
            Element parent = ((Attr) node).getOwnerElement();
            if (parent instanceof NodeImpl) {
                return getColumnNumber((NodeImpl) parent);
            }
        }

        Integer i = (Integer) node.getUserData(NL_COLUMN_KEY);

        if (i != null) {
            col = i.intValue();
        }

        return col;
    }

    /**
     * Set user data on current element node to signify line number and column.
     *  
     */
    private void setElementLocation() {
        // Null or non-Xerces nodes are skipped and keep an unknown position.
        Node node = getCurrentNode();

        if (node instanceof NodeImpl) {
            NodeImpl nodeImpl = (NodeImpl) node;
            setNodeLocation(nodeImpl);
        }

    }

    /**
     * Set user data on current element node to signify end line number.
     *  
     */
    private void setElementEndLine() {
        Node node = getCurrentNode();

        if (node instanceof NodeImpl) {
            NodeImpl nodeImpl = (NodeImpl) node;
            // Stored as the locator line; an end tag reported on line 7 stores 7. The
            // literal "endline" must match NL_END_LINE_KEY, which getEndLineNumber reads.
            nodeImpl.setUserData("endline", new Integer(fLocator.getLineNumber()), null); //$NON-NLS-1$
        }
    }

    /**
     * Set user data on current text node to signify line number and column.
     *  
     */
    private void setTextLocation() {
        // The cast assumes character data only arrives while an element is current.
        Element el = (Element) getCurrentNode();

        if (el != null) {
            // normalize merges adjacent text children, so each text run is a single node. Every
            // qualifying text child is stamped again with the position of the latest characters
            // call.
            el.normalize();
            NodeList children = el.getChildNodes();

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    Text text = (Text) child;
                    if (text instanceof TextImpl) {
                        TextImpl textImpl = (TextImpl) text;
                        // Whitespace that Xerces flags as ignorable gets no position.
                        if (!textImpl.isIgnorableWhitespace()) {
                            setNodeLocation(textImpl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the current DOM node.
     * @return node The current DOM node.
     */
    private Node getCurrentNode() {
        Node node = null;
        try {
            // A failure is logged and null is returned, so callers simply skip position tracking
            // for that event.
            node = (Node) getProperty(CURRENT_ELEMENT);
        } catch (SAXException ex) {
            AppLogger.firewall(NL_ERROR_SETTING + ex.getMessage());
        }

        return node;
    }

    /**
     * Set the node location by setting the user data into the node.
     * @param nodeImpl the node to mark
     */
    private void setNodeLocation(NodeImpl nodeImpl) {

        // The line and column are whatever the locator reports at this callback, not necessarily
        // where the tag begins.
        nodeImpl.setUserData(NL_LINE_KEY, new Integer(fLocator.getLineNumber()), null);

        nodeImpl.setUserData(NL_COLUMN_KEY, new Integer(fLocator.getColumnNumber()), null);
    }
}
