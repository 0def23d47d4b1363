package com.ellelia.xml;

import java.io.File;
import java.io.FileWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.util.DOMUtil;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;

/** Removes whitespace nodes from a DOM tree and adds cosmetic indentation whitespace.
 * Whitespace nodes are evil if sender and receiver don't agree on their meaning.
 * This class removes whitespace-only text nodes from DOM trees and trims the
 * remaining text nodes. Afterwards, artificial indentation whitespace is inserted
 * around the child elements.
 */
public class DOMtreeBeautifier {
	
	protected Document doc;
	protected int indent;
    protected DocumentTraversal traverser;
	
    /** Constructs a DOM beautifier.
     * @param doc doc must be either an Xerces DOM document or one that explicitly 
     * provides a DocumentTraversal. 
     * @param indent the number of spaces per nesting level.
     */
	public DOMtreeBeautifier(Document doc, int indent) {
		// The constructor rejects documents without DocumentTraversal. The static
		// beautify(Document, int) skips them instead of throwing.
		if (!(doc instanceof DocumentTraversal)) {
			throw new IllegalArgumentException("Document does not provide DocumentTraversal interface"); //$NON-NLS-1$
		}
        this.doc = doc;
        this.indent = indent;
		this.traverser = (DocumentTraversal) doc;
	}
	
	/** Static utility method - beautify a DOM document with a new beautifier.
	 * This method contitionally constructs a beautifier, so it can be used with
	 * document objects of all kinds without failing.
	 * @param doc  the document to be beautified.  The document is modified. 
	 * @param indent the number of spaces per nesting level.
	 * @see #beautify(Node)
	 */
	public static void beautify(Document doc, int indent) {
		// Documents that are not traversable are left unchanged and no exception is raised.
		if (doc instanceof DocumentTraversal) {
			DOMtreeBeautifier beautifier = new DOMtreeBeautifier(doc, indent);
			beautifier.beautify(doc.getDocumentElement());
		}
	}
	
	/** Removes all whitespace nodes from a DOM tree and adds cosmetic indentation whitespace.
	 * The DOM should not contain CDATASections which contain real information.
	 * @param node the node to filter
	 */
	public void beautify(Node node) {
		// Whitespace is stripped before indentation is added, so existing whitespace does not pile
		// up next to the new indentation nodes.
		stripWhitespaceNodes(node);
		addTextNodes(node);
	}



	/** Internal: remove ALL whitespace nodes */
    protected void stripWhitespaceNodes(Node node) {
		if (node == null || !node.hasChildNodes())
			return;
		// The next sibling is read before the node is removed, because a removed node no longer
		// leads to its former siblings.
		for (Node n0 = node.getFirstChild(); n0 != null; ) {
			// Children are stripped first, so whitespace is removed at every depth of the tree.
			stripWhitespaceNodes(n0);
			if (n0.getNodeType() == n0.TEXT_NODE) {
				Node old = n0;
				n0 = n0.getNextSibling();
				CharacterData txt = (CharacterData) old;
				String data = txt.getData();
				String newData = data == null ? null : data.trim();
				if (newData == null || newData.length() == 0) {
					node.removeChild(old);
				}
				else if (newData.length() < data.length()) {
					txt.setData(newData);
				}
			}
			else
				n0 = n0.getNextSibling();
		}
	}

	/** Internal: add formatting whitespace around the child elements of a node.
	 * Indentation is normalized. */
    protected void addTextNodes(Node node) {
		if (node == null || !node.hasChildNodes())
			return;
		// Only element children get indentation. Non-whitespace text children stay in place
		// between the inserted nodes.
		Element n0 = DOMUtil.getFirstChildElement(node);
		if (n0 != null)
			node.insertBefore(doc.createTextNode(indentString(node, false)), n0);
		while (n0 != null) {
			addTextNodes(n0);
			// Whitespace after the last child element is one level shallower, so the parent's end
			// tag lines up with its start tag.
			if (n0.getNextSibling() == null)
				node.appendChild(doc.createTextNode(indentString(node, true)));
			else
				node.insertBefore(doc.createTextNode(indentString(node, false)), n0.getNextSibling());
			n0 = DOMUtil.getNextSiblingElement(n0);
		}
	}

	/** Internal: create indentation string for child of node,  i.e. "\n"+indent spaces */
    protected String indentString(Node root, boolean lastNode) {
		if (root == null)
			return null;
		// Level counts ancestors, including the Document itself. For the document element with
		// indent 2, children get "\n" plus 2 spaces, and the closing whitespace (level 0) is just
		// "\n".
		int level = -1;
		for (Node n = root; n != null; n = n.getParentNode())
			level += 1;
		StringBuffer ret = new StringBuffer("\n");
		if (root==null)
			return("");
		// the closing whitespace before the parent's end tag is one level shallower
		if (lastNode)
			level--;
		for (;level>0;level--)
			for (int i=this.indent; i>0; i--)
				ret.append(" ");
		return ret.toString();
	}
	
	/** Test method, parses the files given on the command line and writes them back in place.
	 * @param args arguments are file names of files to be rewritten.
	 */
	public static void main(String[] args) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		for (int i=0; i<args.length; i+=1) {
			File xmlFile = new File(args[i]);
			Document doc = builder.parse(xmlFile);
			System.out.println("beautifying "+xmlFile);
			// The writer is opened only after parsing succeeds, so a parse failure leaves the file
			// untouched.
			FileWriter writer = new FileWriter(xmlFile);
			try {
				XMLUtil.serialize(writer, doc);
			}
			finally {
				writer.close();
			}
		}
	}
}
