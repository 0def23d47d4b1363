package com.ellelia.xml.xpath;

import junit.framework.TestCase;

public class XPathUtilTest extends TestCase {

    public void testElementValueAndQuoting() {
        assertEquals("1", XPathUtil.getXPathElementValue("<a><b>1</b><b>2</b></a>", "/a/b"));
        assertEquals("2", XPathUtil.getXPathElementValue("<a><b>1</b><b>2</b></a>", "/a/b[2]"));
        assertEquals("'it'", XPathUtil.quoteLiteralString("it"));
        assertEquals("\"it's\"", XPathUtil.quoteLiteralString("it's"));
        assertEquals("concat('a', \"'\", 'b\"c')", XPathUtil.quoteLiteralString("a'b\"c"));
    }
}
