package com.ellelia.html;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

public class HTMLUtilTest extends TestCase {

    public void testEntityTable() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            HTMLUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertTrue(out.toString().indexOf("38. &#38; - amp<br>") >= 0);
    }

    public void testTextFunctions() {
        assertEquals("a&lt;b &amp; &quot;c&quot;", HTMLUtil.toHTML("a<b & \"c\""));
        assertEquals("&#8364;&lt;", HTMLUtil.toExtremeHTML("\u20ac<"));
        assertEquals("a<b \u00a0\"A", HTMLUtil.processCharacterEntities("a&lt;b &nbsp;&quot;&#65;"));
        assertEquals("x.gif", HTMLUtil.getAttribute("<img src=\"x.gif\">", "<img", "src"));
        assertEquals(7, HTMLUtil.indexOfHTMLTokenIgnoreCase("<p>a <B>b</b>", 0, "<b"));

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        HTMLUtil.writeHTMLHeader(pw, "a<b");
        HTMLUtil.writeHTMLFooter(pw);
        pw.flush();
        assertTrue(sw.toString().indexOf("<TITLE>a&lt;b</TITLE>") > 0);
        assertTrue(sw.toString().trim().endsWith("</BODY>\n</HTML>".replace("\n", System.getProperty("line.separator"))));
    }
}
