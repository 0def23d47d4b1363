/*
 * Checks the HTML reader by parsing fixture files and checking the node chain it builds. Each test
 * makes an HTMLDataReaderOL with a null argument, may set a page type, then parses a file from
 * getFile. The helpers walk the chain from data.top() through the next links and either count
 * nodes, count scriptlets, or gather end tags with a given tag id.
 */
package com.ellelia.html;

import com.ellelia.test.TestCase;

import java.io.IOException;
import java.util.Vector;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * Test HTML parsing.
 */
public class HTMLDataReaderTest extends TestCase {

    public HTMLDataReaderTest(String name) {
        super(name);
    }
    
    /**
     * Counts nodes by following getNext from the top node; an HTMLData whose top is null gives 0.
     */
    public static int length(HTMLData data) {
        int len = 0;
        for (HTMLNode node = data.top(); node != null; node = node.getNext()) {
            len++;
        }
        return len;
    }
    
    /**
     * Same walk as length, counting only nodes that are HTMLScriptlet instances.
     */
    public static int countScriptlets(HTMLData data) {
        int len = 0;
        for (HTMLNode node = data.top(); node != null; node = node.getNext()) {
            if (node instanceof HTMLScriptlet) {
                len++;
            }
        }
        return len;
    }
    
    public void testASP() throws InterruptedException, IOException {
        HTMLDataReader reader = new HTMLDataReaderOL(null);
        // The type is set before parse; the expected totals, 10 nodes of which 1 is a scriptlet,
        // depend on both this type and the contents of test.asp.
        reader.setType(HTMLReader.ASP);
        HTMLData data = reader.parse(getFile("test.asp"));
        assertEquals(10, length(data));
        assertEquals(1, countScriptlets(data));
    }

    public void testJSP() throws InterruptedException, IOException {
        HTMLDataReader reader = new HTMLDataReaderOL(null);
        reader.setType(HTMLReader.JSP);
        HTMLData data = reader.parse(getFile("test.jsp"));
        assertEquals(7, length(data));
        assertEquals(3, countScriptlets(data));
    }

    public void testPHP() throws InterruptedException, IOException {
        HTMLDataReader reader = new HTMLDataReaderOL(null);
        reader.setType(HTMLReader.PHP);
        HTMLData data = reader.parse(getFile("test.php"));
        assertEquals(3, length(data));
        assertEquals(1, countScriptlets(data));
    }

    public void testSHTML() throws InterruptedException, IOException {
        HTMLDataReader reader = new HTMLDataReaderOL(null);
        reader.setType(HTMLReader.SHTML);
        HTMLData data = reader.parse(getFile("test.shtml"));
        assertEquals(6, length(data));
        // SHTML is the only page type here expected to yield no HTMLScriptlet nodes.
        assertEquals(0, countScriptlets(data));
    }
    
    public void testNestedParsingWithTables() throws Throwable {
    	HTMLDataReader reader = new HTMLDataReaderOL(null);
        // No type is set here, so the reader parses with whatever type it starts with.
        HTMLData data = reader.parse(getFile("test1.html"));
        BeginAnchor begin;
        EndAnchor end;
        Vector endTags = getEndTags(data, HTMLConstants.TD);
        assertEquals(3, endTags.size());

        // The cast throws ClassCastException, failing the test, unless the first node is a
        // BeginAnchor; its end must be the last of the 3 TD end tags, so it closes after any
        // nested cells.
        begin = (BeginAnchor) data.top();
        end = begin.getEnd();
        assertNotNull("Should have an end tag.", end);
        assertEquals(end, endTags.lastElement());
        
        data = reader.parse(getFile("test2.html"));
        endTags = getEndTags(data, HTMLConstants.TD);
        assertEquals(3, endTags.size());
        begin = (BeginAnchor) data.top();
        end = begin.getEnd();
        assertNotNull("Should have an end tag.", end);
        assertEquals(end, endTags.lastElement());
        
        data = reader.parse(getFile("test3.html"));
        // This fixture is checked against its 4 TR end tags instead of TD.
        endTags = getEndTags(data, HTMLConstants.TR);
        assertEquals(4, endTags.size());
        begin = (BeginAnchor) data.top();
        end = begin.getEnd();
        assertNotNull("Should have an end tag.", end);
        assertEquals(end, endTags.lastElement());
        
        data = reader.parse(getFile("test4.html"));
        endTags = getEndTags(data, HTMLConstants.TD);
        assertEquals(3, endTags.size());
        begin = (BeginAnchor) data.top();
        end = begin.getEnd();
        assertNotNull("Should have an end tag.", end);
        assertEquals(end, endTags.lastElement());
    }
    
    /**
     * Gathers, in chain order, the EndAnchor nodes whose tag maps through HTMLNode.getTagID to
     * tagId, so lastElement is the last such end tag in the document.
     */
    private Vector getEndTags(HTMLData data, int tagId) {
        Vector ret = new Vector();
        HTMLNode node = data.top();
        while (node != null) {
            if (node instanceof EndAnchor) {
                int nodeId = HTMLNode.getTagID(((EndAnchor) node).getTag());
                if (nodeId == tagId) {
                    ret.add(node);
                }
            }
            node = node.next;
        }
        return ret;
    }
    
    // ///////////////////////////////////
    // TestSuite stuff
    // ///////////////////////////////////

    public static Test suite() {
        // Builds a JUnit suite from the test methods of this class.
        return new TestSuite(HTMLDataReaderTest.class);
    }
    
    public static void main(String[] args) {
    	start(HTMLDataReaderTest.class, args);
    }
}
