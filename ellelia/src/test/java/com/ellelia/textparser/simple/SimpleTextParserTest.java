package com.ellelia.textparser.simple;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import junit.framework.TestCase;

public class SimpleTextParserTest extends TestCase {

    public void testGrammarBlocksAndLines() throws Exception {
        Element top = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(getClass().getResourceAsStream("grammar.xml")).getDocumentElement();
        ParsedText pt = new SimpleTextParser(top).parse("A ( B 12 ) C\nB");
        TextNode open = pt.getNodes().getNext();
        assertEquals("(", open.toString());
        TextNode inner = ((EnclosingNode) open).getBody();
        assertEquals("B", inner.toString());
        assertEquals("12", inner.getNext().toString());
        assertNull(inner.getNext().getNext());
        assertEquals(")", open.getNext().toString());

        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            pt.dump();
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString(), out.toString().endsWith("1: \"A\" \"(\" \"B\" \"12\" \")\" \"C\" \n2: \"B\" \n"));
    }

    public void testLineTokensKeepLinesWithLineBreaksOff() throws Exception {
        Element top = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
            "<Grammar lineBreaks=\"false\" lineTokens=\"true\"/>".getBytes())).getDocumentElement();
        assertNotNull(new SimpleTextParser(top).parse("A\nB").getLines().getNext());
    }
}
