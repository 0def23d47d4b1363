package com.ellelia.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.apache.xerces.xs.XSModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.ellelia.file.Diff;
import com.ellelia.file.Difference;
import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationOutputContext;
import com.ellelia.xml.schemas.IndexCreator;

import junit.framework.TestCase;

public class XMLJobsTest extends TestCase {

    public void testWellFormedAndSerialize() throws Exception {
        assertTrue(XMLUtil.isGoodXML("<a/>", false));
        assertFalse(XMLUtil.isGoodXML("<!DOCTYPE a><a/>", false));
        assertTrue(XMLUtil.isGoodXML("<!DOCTYPE a><a/>", true));
        assertFalse(XMLUtil.isGoodXML("<a><b></a>", true));
        String s = XMLUtil.serialize(XMLUtil.buildDocumentFromString("<a><b/></a>"));
        assertTrue(s, s.indexOf("\n    <b/>\n</a>") > 0);
    }

    public void testGeneratorWritesSoapEnvelope() throws Exception {
        File f = File.createTempFile("gen", ".xml");
        XMLGenerator.produceFile(f.getPath(), 2);
        String s = FileUtil.getContents(f);
        f.delete();
        assertTrue(XMLUtil.isGoodXML(s, false));
        assertTrue(XMLUtil.isSoapEnvelope(s));
    }

    public void testBeautifierRewritesFile() throws Exception {
        File f = File.createTempFile("beautify", ".xml");
        FileWriter w = new FileWriter(f);
        w.write("<a><b>x</b>   <c><d/></c></a>");
        w.close();
        DOMtreeBeautifier.main(new String[] { f.getPath() });
        String s = FileUtil.getContents(f);
        f.delete();
        assertTrue(s, s.endsWith("<a>\n <b>x</b>\n <c>\n  <d/>\n </c>\n</a>\n"));
    }

    public void testBeanRoundTrip() throws Exception {
        Vector<String> v = new Vector<String>();
        v.add("one");
        v.add("caf\u00e9");
        String xml = XMLEncodingUtil.toXMLString(v);
        assertTrue(XMLEncodingUtil.isBean(XMLEncodingUtil.toNode(v)));
        assertEquals(v, XMLEncodingUtil.toBean(xml));
    }

    public void testDocumentEnd() {
        String doc = "<?xml version=\"1.0\"?><!-- <x> --><a><![CDATA[</a>]]><b/></a>";
        StringBuffer buf = new StringBuffer();
        XMLPushDocumentizer d = new XMLPushDocumentizer(buf);
        int end = -1;
        for (int i = 0; i < doc.length() && end < 0; i++) {
            buf.append(doc.charAt(i));
            if (d.isDocumentEnd()) end = i;
        }
        assertEquals(doc.length() - 1, end);
        // the whole document already in the buffer
        d = new XMLPushDocumentizer(new StringBuffer(doc));
        end = -1;
        for (int i = 0; i < doc.length() && end < 0; i++) {
            if (d.isDocumentEnd()) end = i;
        }
        assertEquals(doc.length() - 1, end);
    }

    public void testSchemaIndex() throws Exception {
        File dir = File.createTempFile("xsd", "");
        dir.delete();
        dir.mkdir();
        FileWriter w = new FileWriter(new File(dir, "a.xsd"));
        w.write("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:a\"/>");
        w.close();
        File index = IndexCreator.createIndex(dir);
        String s = FileUtil.getContents(index);
        new File(dir, "a.xsd").delete();
        index.delete();
        dir.delete();
        assertEquals("urn:a a.xsd", s.trim());
    }

    public void testSerializationRoundTrip() throws Exception {
        Difference d = Diff.getDifferences(new String[] { "A", "B" }, new String[] { "A", "X" }).get(0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XMLSerializationOutput out = new XMLSerializationOutput(bytes, new SerializationOutputContext());
        FileUtil.writeObject(out, d);
        out.close();
        assertTrue(XMLSerializationUtil.isXMLStream(new BufferedInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        Object back = FileUtil.readObject(new XMLSerializationInput(new ByteArrayInputStream(bytes.toByteArray()), null), null);
        assertEquals(d, back);
    }

    public void testSchemaSampleInstance() throws Exception {
        XSModel model = SchemaUtil.createXSModelBySchemaLocation(getClass().getResource("order.xsd").toString());
        Document doc = XMLUtil.buildDocumentFromString("<root/>");
        Element order = SchemaUtil.createElement(model.getElementDeclaration("order", "urn:example:a"), doc.getDocumentElement());
        assertEquals("urn:example:a", order.getNamespaceURI());
        assertEquals("item", ((Element) order.getFirstChild()).getLocalName());
        assertEquals("count", ((Element) order.getLastChild()).getLocalName());
        assertEquals("0", order.getLastChild().getTextContent());
        assertNotNull(SchemaUtil.findTypeDefinition(model, order));
    }

    public void testPatchNamespacesCopiesReferencedOnly() throws Exception {
        Document doc = XMLUtil.buildDocumentFromString(
            "<r xmlns:a=\"urn:a\" xmlns:b=\"urn:b\" xmlns:c=\"urn:c\"><x s=\"1\" t=\"b:T\" u=\"2\"><y>text</y><a:z/></x></r>");
        Element x = (Element) doc.getDocumentElement().getFirstChild();
        Element copy = (Element) XMLUtil.buildDocumentFromString("<x/>").importNode(x, true);
        XMLUtil.patchNamespaces(x, copy);
        assertEquals("urn:a", copy.getAttribute("xmlns:a"));
        assertEquals("urn:b", copy.getAttribute("xmlns:b"));
        assertFalse(copy.hasAttribute("xmlns:c"));
        // every attribute, not only the first, is found to follow its owner element
        for (String name : new String[] { "s", "t", "u" }) {
            assertSame(x, new NodeParentFinder(x.getAttributeNode(name)).getParent());
        }
    }

    public void testSortAndRound() throws Exception {
        String rounded = XMLUtil.roundNumbers("<a><n>1.23456</n><n>2.5000</n></a>", new String[] { "/a/n" }, 2, true);
        assertTrue(rounded, rounded.indexOf("<n>1.23</n>") > 0 && rounded.indexOf("<n>2.5</n>") > 0);
        Document doc = XMLUtil.buildDocumentFromString("<l><i><k>10</k></i><i><k>9</k></i><i><k>b</k></i></l>");
        assertTrue(XMLUtil.sort(doc, "/l/i", new String[] { "k" }, new boolean[] { true }));
        assertEquals("910b", doc.getDocumentElement().getTextContent());
        doc = XMLUtil.buildDocumentFromString("<l><i><k>b</k></i><i><k>10</k></i><i><k>9</k></i></l>");
        XMLUtil.sort(doc, "/l/i", new String[] { "k" }, new boolean[] { true });
        assertEquals("910b", doc.getDocumentElement().getTextContent());
    }
}
