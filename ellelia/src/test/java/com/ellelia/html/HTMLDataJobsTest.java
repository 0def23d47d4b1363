package com.ellelia.html;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

public class HTMLDataJobsTest extends TestCase {

    private File dir;

    protected void setUp() throws Exception {
        dir = File.createTempFile("inc", "");
        dir.delete();
        dir.mkdir();
        write("page.shtml", "<html><body><!--#include file=\"part.html\" --><p>end</p></body></html>");
        write("part.html", "<b>included</b>");
        write("bad.shtml", "<html><!--#include file=\"missing.html\" --></html>");
    }

    protected void tearDown() {
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        HTMLDataReader.processIncludes = HTMLDataReader.NO_INCLUDES;
    }

    private void write(String name, String s) throws Exception {
        FileWriter w = new FileWriter(new File(dir, name));
        w.write(s);
        w.close();
    }

    public void testIncludesSplicedIn() throws Exception {
        HTMLDataReader.processIncludes = HTMLDataReader.OPTIONAL_INCLUDES;
        HTMLDataReader reader = HTMLDataReader.getReader(null);
        reader.setType(HTMLReader.SHTML);
        HTMLData data = reader.parse(new File(dir, "page.shtml"), true);
        StringWriter out = new StringWriter();
        data.reconstruct(new PrintWriter(out, true));
        assertEquals("<html><body><b>included</b><p>end</p></body></html>", out.toString());
        assertNotNull(data.tag("b"));
        // the rebuilt text chain holds the included text, and ends
        assertEquals("included", data.text().getBody());
        assertEquals("end", data.text().nextSimilar().getBody());
        assertNull(data.text().nextSimilar().nextSimilar());
        // a second document on the same reader has only its own text and comments
        data = reader.parse(new File(dir, "part.html"));
        assertEquals("included", data.text().getBody());
        assertNull(data.getComments());

        HTMLDataReader.processIncludes = HTMLDataReader.REQUIRE_INCLUDES;
        try {
            reader.parse(new File(dir, "bad.shtml"), true);
            fail();
        } catch (IncludeException e) {
        }
    }

    public void testOptionalIncludeKeptBeforeALaterInclude() throws Exception {
        write("page.jsp", "<html><jsp:include page=\"dyn.jsp\"/><!--#include file=\"part.html\" --><p>end</p></html>");
        write("dyn.jsp", "<b><%= new java.util.Date() %></b>");
        HTMLDataReader.processIncludes = HTMLDataReader.OPTIONAL_INCLUDES;
        HTMLDataReader reader = HTMLDataReader.getReader(null);
        reader.setType(HTMLReader.JSP);
        HTMLData data = reader.parse(new File(dir, "page.jsp"), true);
        StringWriter out = new StringWriter();
        data.reconstruct(new PrintWriter(out, true));
        assertEquals("<html><jsp:include page=\"dyn.jsp\"/><b>included</b><p>end</p></html>", out.toString());
    }

    public void testWellFormed() throws Exception {
        CaptureErrorLogger logger = new CaptureErrorLogger();
        assertFalse(HTMLDataReader.parse("<html><body><div>x</body></html>", "UTF-8").isWellFormed(logger, true));
        assertEquals(1, logger.size());
        logger = new CaptureErrorLogger();
        assertTrue(HTMLDataReader.parse("<html><body><div>x</div></body></html>", "UTF-8").isWellFormed(logger, true));
        assertEquals(0, logger.size());
        logger = new CaptureErrorLogger();
        assertFalse(HTMLDataReader.parse("<html><b><i>x</b></i></html>", "UTF-8").isWellFormed(logger, true));
        assertTrue(logger.getErrors().get(0) instanceof HTMLOverlapError);
    }

    public void testReconstructCollapsing() throws Exception {
        String page = "<html><body><p>a  \n\n  b</p></body></html>";
        HTMLData data = HTMLDataReader.parse(page, "UTF-8");
        StringWriter out = new StringWriter();
        data.reconstruct(new PrintWriter(out, true));
        assertEquals(page, out.toString());
        assertEquals("<html><body><p>a\n\nb</p></body></html>",
            CollapsingHTMLReconstructor.reconstructHTMLCollapsingWhitespace(data));
    }

    public void testValueSetOnABareAttribute() {
        BeginAnchor tag = new BeginAnchor(null, "<input checked disabled>", 0, 0);
        tag.setAttribute("checked", "yes");
        assertEquals("<input checked=\"yes\" disabled>", tag.getBody());
    }
}
